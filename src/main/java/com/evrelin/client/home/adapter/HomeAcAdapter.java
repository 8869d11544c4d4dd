/*
 * Fills the children of a SwitchingView3D page with one or two AcBean cards at a time. For more
 * than one item, buildView asks randomPosition for two distinct positions drawn from next() and
 * steered away from the pair shown on the previous call, kept in oldPosition1 and oldPosition2.
 * Each card gets a title, address, distance from AppData.mLatLng, prices, HOT/NEW mark, like count
 * and a rounded image. Its acNode carries the bean as its tag for the click listener passed in.
 * With a single item, the given position is used and no random pick is made.
 */
package com.evrelin.client.home.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.example.kumi.R;
import com.evrelin.base.vo.AcBean;
import com.evrelin.client.common.constant.AppData;
import com.evrelin.client.uitl.RegexUtils;
import com.evrelin.client.uitl.StrUtil;
import com.evrelin.client.uitl.UtilKumi;
import com.evrelin.client.view.SwitchingView3D;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

public class HomeAcAdapter extends SwitchingView3D.Adapter<AcBean> {

	/**
	 * Shared by every card; it receives the card's acNode, whose tag is the AcBean.
	 */
	private View.OnClickListener listener;
	private Context context;

	/**
	 * 上次随机到的旧位置
	 */
	private int oldPosition1 = -1;
	private int oldPosition2 = -1;

	public HomeAcAdapter(Context context, List<AcBean> data,
			View.OnClickListener listener) {
		super(data);
		this.listener = listener;
		this.context = context;
	}

	@Override
	public void buildView(View v, int position) {

		// With one item the page position is used directly; with more items, randomPosition fills
		// both slots and records them for the next call.
		int count = getCount();

		int[] pos = new int[2];

		if (count == 1) {
			pos[0] = position;
		} else {
			randomPosition(pos, count);
		}

		// 要显示几个
		if (count <= 1) {
			count = 1;
		} else {
			count = 2;
		}

		// At most two cards are filled, so v must have at least that many children, read with
		// getChildAt in order.
		ViewGroup vg = (ViewGroup) v;

		for (int i = 0; i < count; i++) {

			AcBean ac = getItem(pos[i]);

			View item = vg.getChildAt(i);

			// A card whose item is null is hidden rather than filled.
			if (ac != null) {

				item.setVisibility(View.VISIBLE);

				View acNode = item.findViewById(R.id.acNode);
				TextView tv_title = (TextView) item.findViewById(R.id.tv_title);
				TextView tv_content = (TextView) item
						.findViewById(R.id.tv_content);
				TextView tv_old_price = (TextView) item
						.findViewById(R.id.tv_old_price);
				TextView tv_new_price = (TextView) item
						.findViewById(R.id.tv_new_price);

				final ImageView acImage = (ImageView) item
						.findViewById(R.id.acImage);
				TextView tv_range = (TextView) item.findViewById(R.id.tv_range);
				TextView tv_like = (TextView) item.findViewById(R.id.tv_like);
				ImageView iv_mark = (ImageView) item.findViewById(R.id.iv_mark);

				tv_title.setText(ac.getTitle());
				tv_content.setText(ac.getAddress());

				// Shown with a "<" prefix and the distance truncated to a whole number; none
				// without a position.
				if (!StrUtil.isEmpty(ac.getLat()) && !StrUtil.isEmpty(ac.getLng())) {
					LatLng latLng = new LatLng(Double.parseDouble(ac.getLat()),
							Double.parseDouble(ac.getLng()));
					tv_range.setText("<"
							+ UtilKumi.distance((long) DistanceUtil.getDistance(
									AppData.mLatLng, latLng)));
				} else {
					tv_range.setText("");
				}

				// Both price views and the mark are set in every branch, so a card never keeps the
				// previous item's state.
				if (!StrUtil.isEmpty(ac.getPrice())) {
					tv_new_price.setVisibility(View.VISIBLE);
					tv_new_price.setText(ac.getPrice());
				} else {
					tv_new_price.setVisibility(View.GONE);
				}

				if (!StrUtil.isEmpty(ac.getOld_price())) {
					tv_old_price.setText(ac.getOld_price());
					tv_old_price.setVisibility(View.VISIBLE);
					// 设置中划线
					tv_old_price.getPaint().setFlags(
							Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
				} else {
					tv_old_price.setVisibility(View.GONE);
				}

				// 设置HOT/NEW标识
				if (!StrUtil.isEmpty(ac.getHottype())) {
					// "0" hides the mark, "1" shows hot, and any other non-empty value shows new.
					if (ac.getHottype().equals("0")) {// 不显示
						iv_mark.setVisibility(View.GONE);
					} else if (ac.getHottype().equals("1")) {
						iv_mark.setVisibility(View.VISIBLE);
						iv_mark.setImageResource(R.drawable.list_chaetosema_hot);
					} else {
						iv_mark.setVisibility(View.VISIBLE);
						iv_mark.setImageResource(R.drawable.list_chaetosema_new);
					}
				} else {
					iv_mark.setVisibility(View.GONE);
				}

				// Counts are shown as given, with no substitute for an empty value.
				tv_like.setText(ac.getCounts());

				// Only URLs accepted by RegexUtils.isImageUrl are loaded; otherwise acImage is
				// left unchanged. The options, with corner radius 20, are built anew on each call.
				if (RegexUtils.isImageUrl(ac.getImage())) {
					ImageLoader.getInstance().displayImage(
							ac.getImage(),
							acImage,
							new DisplayImageOptions.Builder().displayer(
									new RoundedBitmapDisplayer(20)).build(),
							new ImageLoadingListener() {
								@Override
								public void onLoadingStarted(String imageUri,
										View view) {
									// The ac_bg drawable stands in while the image loads; the
									// other callbacks do nothing.
									acImage.setImageResource(R.drawable.ac_bg);
								}

								@Override
								public void onLoadingFailed(String imageUri,
										View view, FailReason failReason) {
								}

								@Override
								public void onLoadingComplete(String imageUri,
										View view, Bitmap loadedImage) {
								}

								@Override
								public void onLoadingCancelled(String imageUri,
										View view) {
								}
							});
				}

				acNode.setTag(ac);
				acNode.setOnClickListener(listener);

			} else {
				item.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Picks two different positions. The first avoids both positions from the last call; with two
	 * items both were used, so it avoids only the last first position.
	 */
	private void randomPosition(int[] pos, int count) {

		// Each loop draws again from next() until its test passes, so it ends only once next()
		// yields a position that qualifies.
		int p1, p2;

		// 数量不超过3条时，第二个位置只需与第一个不同
		if (count <= 3) {
			// Example with count 3 and old positions 0 and 2: among 0, 1 and 2, only 1 passes the
			// p1 test, and p2 may then be 0 or 2.
			do {
				p1 = next();
			} while (p1 == oldPosition1 || (count > 2 && p1 == oldPosition2));

			do {
				p2 = next();
			} while (p2 == p1);

		} else {
			// With four or more items neither new position repeats either old one; for example,
			// old positions 0 and 1 leave both picks to come from 2 upward.
			do {
				p1 = next();
			} while (p1 == oldPosition1 || p1 == oldPosition2);

			do {
				p2 = next();
			} while (p2 == p1 || p2 == oldPosition1 || p2 == oldPosition2);
		}

		pos[0] = p1;
		pos[1] = p2;

		// Saved for the exclusion tests of the next call.
		oldPosition1 = p1;
		oldPosition2 = p2;
	}

}
