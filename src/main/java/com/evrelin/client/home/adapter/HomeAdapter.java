/*
 * Presents a HomeData as a single list: all activity rows (AcBean) come first, then all
 * recommendation rows (RcBean), each with its own layout and ViewHolder fields. Positions below
 * the activity count are activity rows, and later positions are offset by acCount into the
 * recommendation list. getView inflates by view type and initData fills the holder, showing a
 * header image on the first row of each section and an extra view on the final row.
 */
package com.evrelin.client.home.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.example.kumi.R;
import com.evrelin.base.vo.AcBean;
import com.evrelin.base.vo.HomeData;
import com.evrelin.base.vo.RcBean;
import com.evrelin.client.common.BaseApplication;
import com.evrelin.client.common.constant.AppData;
import com.evrelin.client.uitl.UtilKumi;
import com.nostra13.universalimageloader.core.ImageLoader;

public class HomeAdapter extends BaseAdapter {

	public static final int TYPE_AC = 0;
	public static final int TYPE_RC = 1;
	/**
	 * Null until setData is called; getCount returns 0 while it is null.
	 */
	HomeData result;
	Context context;

	public HomeAdapter(Context context) {
		this.context = context;
	}

	public void setData(HomeData data) {
		result = data;
	}

	/**
	 * Example: 3 activities and 2 recommendations give 5 rows; a null list counts as 0.
	 */
	@Override
	public int getCount() {
		if (result == null)
			return 0;
		int count = 0;
		if (result.getAcData() != null)
			count += result.getAcData().size();
		if (result.getRcData() != null)
			count += result.getRcData().size();
		return count;
	}

	@Override
	public Object getItem(int position) {
		// getItemViewType picks the list; an RC position is shifted by acCount, so position 4 with
		// 3 activities reads recommendation 1.
		if (getItemViewType(position) == TYPE_AC)
			return result.getAcData().get(position);
		else
			return result.getRcData().get(position - acCount());
	}

	// 活动列表为空时按 0 条计算
	private int acCount() {
		return result.getAcData() == null ? 0 : result.getAcData().size();
	}

	/**
	 * Having two types means the list view only hands back a convertView of the same type, so the
	 * holder read from its tag has the fields that type needs.
	 */
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * A null activity list makes every position TYPE_RC.
	 */
	public int getItemViewType(int position) {
		if (result.getAcData() != null && position < result.getAcData().size())
			return TYPE_AC;
		else
			return TYPE_RC;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			switch (getItemViewType(position)) {
			case TYPE_AC:
				convertView = LayoutInflater.from(context).inflate(R.layout.item_home_ac, null, false);
				initHolderAc(holder, convertView);
				break;
			case TYPE_RC:
				convertView = LayoutInflater.from(context).inflate(R.layout.item_home_rc, null, false);
				initHolderRc(holder, convertView);
				break;
			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		initData(holder, position);
		return convertView;
	}

	private void initData(ViewHolder holder, int pos) {
		switch (getItemViewType(pos)) {
		case TYPE_AC:
			AcBean acbean = result.getAcData().get(pos);
			// TYPE_AC is 0, so the activity header appears only on position 0.
			if(pos==TYPE_AC){
				holder.head.setVisibility(View.VISIBLE);
			}else{
				holder.head.setVisibility(View.GONE);
			}
			// 没有坐标的活动不显示距离
			if (!TextUtils.isEmpty(acbean.getLat()) && !TextUtils.isEmpty(acbean.getLng())) {
				LatLng latLng = new LatLng(Double.parseDouble(acbean.getLat()),
						Double.parseDouble(acbean.getLng()));
				holder.possion.setText(
						UtilKumi.distance((long) DistanceUtil.getDistance(AppData.mLatLng,
								latLng)));
			} else {
				holder.possion.setText("");
			}
			holder.title.setText(acbean.getTitle());
			// Large images load with the application-wide options from BaseApplication.
			ImageLoader.getInstance().displayImage(acbean.getimage_big(),
					holder.img, BaseApplication.getImageLoaderOpt());
			if (!TextUtils.isEmpty(acbean.getPrice())) {
				holder.cur.setText(acbean.getPrice());
				holder.cur.setVisibility(View.VISIBLE);
			} else {
				holder.cur.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(acbean.getOld_price())) {
				holder.old.setText(acbean.getOld_price());
				holder.old.setVisibility(View.VISIBLE);
				// Replaces the paint flags with strike-through and anti-aliasing.
				holder.old.getPaint().setFlags(
						Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
			} else {
				holder.old.setVisibility(View.GONE);
			}
			break;
		case TYPE_RC:
			// The extra view is shown only on the very last row of the whole list.
			if(pos==getCount()-1){
				holder.view.setVisibility(View.VISIBLE);
			}else{
				holder.view.setVisibility(View.GONE);
			}
			int i=pos-acCount();
			RcBean rcbean = result.getRcData().get(i);
			ImageLoader.getInstance().displayImage(rcbean.getimage_big(),
					holder.img, BaseApplication.getImageLoaderOpt());
			// i is the index within the recommendation list, so the header marks that list's first
			// row.
			if(i==0){
				holder.head.setVisibility(View.VISIBLE);
			}else{
				holder.head.setVisibility(View.GONE);
			}
			break;
		}
	}

	private void initHolderAc(ViewHolder holder, View v) {
		holder.img = (ImageView) v.findViewById(R.id.img_ac);
		holder.head = (ImageView) v.findViewById(R.id.ac_head);
		holder.cur = (TextView) v.findViewById(R.id.cur);
		holder.old = (TextView) v.findViewById(R.id.old);
		holder.title = (TextView) v.findViewById(R.id.title);
		holder.possion = (TextView) v.findViewById(R.id.possion);
	}

	/**
	 * RC rows fill only img, head and view; the text fields stay null in their holders.
	 */
	private void initHolderRc(ViewHolder holder, View v) {
		holder.img = (ImageView) v.findViewById(R.id.img_rc);
		holder.head = (ImageView) v.findViewById(R.id.rc_head);
		holder.view = v.findViewById(R.id.view);
	}

	class ViewHolder {
		TextView cur;
		TextView old;
		TextView title;
		ImageView head;
		ImageView img;
		TextView possion;
		View view;
	}
}
