/*
 * Runs once per process to start the map SDK and the shared ImageLoader, and stores the
 * application context for static access. Two shared display option sets are built once, and both
 * cache in memory and on disk. One shows ac_bg while loading, for empty uris and on failure; the
 * other shows no placeholder.
 */
package com.evrelin.client.common;

import android.app.Application;
import android.content.Context;

import com.baidu.mapapi.SDKInitializer;
import com.example.kumi.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 应用入口: 初始化图片加载和地图SDK
 */
public class BaseApplication extends Application {

	/** 调试模式, 登录页会填入测试账号 */
	public static boolean isDebug = false;

	private static Context context;

	/** 列表图片: 带默认图 */
	private static final DisplayImageOptions imageLoaderOpt = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.ac_bg).showImageForEmptyUri(R.drawable.ac_bg)
			.showImageOnFail(R.drawable.ac_bg).cacheInMemory(true).cacheOnDisk(true).build();

	/** 不带默认图 */
	private static final DisplayImageOptions imageLoaderNoDefulte = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true).build();

	@Override
	public void onCreate() {
		super.onCreate();
		// getContext returns null until this line has run.
		context = getApplicationContext();
		SDKInitializer.initialize(this);
		ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this).build());
	}

	public static Context getContext() {
		return context;
	}

	public static DisplayImageOptions getImageLoaderOpt() {
		return imageLoaderOpt;
	}

	public static DisplayImageOptions getImageLoaderNoDefulte() {
		return imageLoaderNoDefulte;
	}
}
