/*
 * Backs a grid of local images that the user can mark, with at most five marked at once. getView
 * loads each thumbnail through NativeImageLoader and tags the ImageView with its path, so an
 * asynchronous result lands only on a cell still showing that path. The marked items live in
 * markList, which is seeded from the constructor's list, and total mirrors its size. Construction
 * and every click report total through the ChooseCallBack.
 */
package com.evrelin.client.time.adapter;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;

import com.example.kumi.R;
import com.evrelin.client.time.ChooseImgActivity;
import com.evrelin.client.time.TimeImageVO;
import com.evrelin.client.time.util.NativeImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Title: 文件选择Adapter
 * </p>
 */
public class ChooseAdapter extends BaseAdapter {

	private ChooseImgActivity activity;
	private List<TimeImageVO> data;
	private ChooseImgActivity.ChooseCallBack callBack;
	private GridView gridView;
	private int total = 0;
	public List<TimeImageVO> markList = new ArrayList<TimeImageVO>();

	public ChooseAdapter(ChooseImgActivity activity,
			List<TimeImageVO> data, ChooseImgActivity.ChooseCallBack back, GridView gridView,
			List<TimeImageVO> select) {
		this.gridView = gridView;
		this.activity = activity;
		this.data = data;
		this.callBack = back;
		
		// Copies the preselected items into markList, so later marking does not change the
		// caller's list. The starting count is then reported, e.g. three preselected images make
		// the callback receive 3 before any click.
		markList.addAll(select);
		total = markList.size();
		callBack.callback(total);
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		
		return null;
	}

	@Override
	public long getItemId(int position) {
		
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (null == convertView) {
			holder = new ViewHolder();

			convertView = LayoutInflater.from(activity).inflate(
					R.layout.choose_item, null);
			holder.iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
			holder.v_screen = convertView.findViewById(R.id.v_screen);
			holder.cb_choose = (Button) convertView
					.findViewById(R.id.btn_choose);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// The path tag lets the loader callback find this cell. Once a recycled cell is retagged
		// with another path, a late result for the old path no longer matches it.
		holder.iv_img.setTag(data.get(position).getPath());
		
		System.out.println(data.get(position).getPath()+"-----------------'"+data.get(position).getSize());

        // 利用NativeImageLoader类加载本地图片
        Bitmap bitmap = NativeImageLoader.getInstance().loadNativeImage(data.get(position).getPath(), 300, 300, new NativeImageLoader.NativeImageCallBack() {

            @Override
            public void onImageLoader(Bitmap bitmap, String path) {
                ImageView mImageView = (ImageView) gridView.findViewWithTag(path);
                if (bitmap != null && mImageView != null) {
                    mImageView.setImageBitmap(bitmap);
                }
            }
        });
        // A bitmap returned directly is shown now. Otherwise the placeholder is shown, and the
        // callback sets the 300x300 result on whichever grid view carries that path tag.
        if(bitmap!=null){
        	holder.iv_img.setImageBitmap(bitmap);
        }else{
        	holder.iv_img.setImageResource(R.drawable.upload_pretermission);
        }

		// The marked look is restored on every bind, since a recycled row may still show another
		// item's state.
		if (markList.contains(data.get(position))) {
			holder.cb_choose.setBackgroundResource(R.drawable.btn_select);
			holder.v_screen.setVisibility(View.VISIBLE);
		} else {
			holder.cb_choose.setBackgroundResource(R.drawable.btn_unselected);
			holder.v_screen.setVisibility(View.GONE);
		}
		holder.cb_choose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// The item comes from the button tag, which is set at the end of getView, so it is
				// the item the row shows at click time.
				TimeImageVO vo = (TimeImageVO) v.getTag();
				if (markList.contains(vo)) {
					markList.remove(vo);
					holder.cb_choose
							.setBackgroundResource(R.drawable.btn_unselected);
					holder.v_screen.setVisibility(View.GONE);
					total--;
				} else {

					// With total at 5, adding shows the toast and changes nothing. Unmarking is
					// never blocked.
					if (total >= 5) {
						activity.showToast("最多可以选择5张图片");
					}else{
						markList.add(vo);
						holder.cb_choose
								.setBackgroundResource(R.drawable.btn_select);
						holder.v_screen.setVisibility(View.VISIBLE);
						total++;
					}
				}

				callBack.callback(total);
			}
		});
		holder.cb_choose.setTag(data.get(position));
		
		return convertView;
	}

	private class ViewHolder {
		public ImageView iv_img;
		public View v_screen;
		public Button cb_choose;
	}

	/**
	 * Gets the byte size by API level: allocation size from 19, byte count from 12, otherwise row
	 * bytes times height, e.g. 400 × 300 gives 120000.
	 */
	@SuppressLint("NewApi")
	private int getBitmapSize(Bitmap bitmap) {
		if (Build.VERSION.SDK_INT >= 19) {
			return bitmap.getAllocationByteCount();
		}
		if (Build.VERSION.SDK_INT >= 12) {
			return bitmap.getByteCount();
		}
		return bitmap.getRowBytes() * bitmap.getHeight();
	}

}
