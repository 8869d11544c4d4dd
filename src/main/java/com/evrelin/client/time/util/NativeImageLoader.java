/*
 * Process-wide loader for local image thumbnails. It checks an LRU memory cache first. On a miss
 * it decodes a downsampled bitmap on a single worker thread, caches it, and posts the callback to
 * the main looper. Callers get either the cached bitmap at once or null followed by a later
 * callback.
 */
package com.evrelin.client.time.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 本地图片缩略图加载: 先取内存缓存，没有则在线程池中解码，完成后在主线程回调
 */
public class NativeImageLoader {
	/**
	 * Created eagerly, so the cache and the worker thread exist for the whole process.
	 */
	private static NativeImageLoader mInstance = new NativeImageLoader();
	private LruCache<String, Bitmap> mMemoryCache;
	/**
	 * A single thread means decodes run one at a time, in the order they were submitted.
	 */
	private ExecutorService mImageThreadPool = Executors.newFixedThreadPool(1);
	private Handler mHandler = new Handler(Looper.getMainLooper());

	private NativeImageLoader() {
		// 使用最大内存的1/4作缓存
		int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 4);
		mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				return bitmap.getRowBytes() * bitmap.getHeight();
			}
		};
	}

	public static NativeImageLoader getInstance() {
		return mInstance;
	}

	/**
	 * 返回缓存中的图片，没有则返回null并异步加载
	 */
	public Bitmap loadNativeImage(final String path, final int width, final int height,
			final NativeImageCallBack callBack) {
		Bitmap bitmap = mMemoryCache.get(path);
		// A cache hit returns at once with no callback. A miss returns null and calls back later,
		// even with a null bitmap if decoding failed. Repeated requests for the same path before
		// the first one finishes each decode again.
		if (bitmap == null) {
			mImageThreadPool.execute(new Runnable() {
				@Override
				public void run() {
					final Bitmap bitmap = decodeThumbBitmap(path, width, height);
					if (bitmap != null) {
						mMemoryCache.put(path, bitmap);
					}
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							callBack.onImageLoader(bitmap, path);
						}
					});
				}
			});
		}
		return bitmap;
	}

	private Bitmap decodeThumbBitmap(String path, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the dimensions, without allocating pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = 1;
		// Doubles the sample size while halving again still meets the target in both dimensions.
		// For example, 4000x3000 with a 200x200 target stops at 8, because 3000/16 = 187 is less
		// than 200, and decodes about 500x375. Width and height should be positive.
		while (options.outWidth / (options.inSampleSize * 2) >= width
				&& options.outHeight / (options.inSampleSize * 2) >= height) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		// The second decode returns null for a file BitmapFactory cannot decode.
		return BitmapFactory.decodeFile(path, options);
	}

	public interface NativeImageCallBack {
		void onImageLoader(Bitmap bitmap, String path);
	}
}
