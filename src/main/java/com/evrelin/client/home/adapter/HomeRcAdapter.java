/*
 * Fills a page of a SwitchingView3D with recommendation cards. Each page view holds up to two
 * child cards, and buildView picks which list items they show, then binds a title, a description,
 * a rounded image and a click target. With one item, that item is shown at the given position.
 * With more, randomPosition draws two indices from next() and remembers them in oldPosition1 and
 * oldPosition2, so the following page avoids repeats. The caller's click listener receives every
 * card tap and finds the item through the view tag.
 */
package com.evrelin.client.home.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.kumi.R;
import com.evrelin.base.vo.RcBean;
import com.evrelin.client.home.HomeActivity;
import com.evrelin.client.uitl.RegexUtils;
import com.evrelin.client.view.SwitchingView3D;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

public class HomeRcAdapter extends SwitchingView3D.Adapter<RcBean> {

	
	private View.OnClickListener listener;
	private HomeActivity activity;
	
	public HomeRcAdapter(HomeActivity activity,List<RcBean> datas, View.OnClickListener listener) {
		super(datas);
		this.listener = listener ;
		this.activity = activity;
	}
	
	@Override
	public void buildView(View v, int position) {
		int count = getCount();
		int[] pos = new int[2];
		// A single item is shown at the requested position; pos[1] stays 0 but is never read,
		// because the loop below then runs once.
		if (count == 1) {
			pos[0] = position;
		} else {
			randomPosition(pos, count);
		}
		// From here count is the number of card slots to fill: two whenever there is more than one
		// item, since each page has two child cards.
		if (count > 1) {
			count = 2;
		} else {
			count = 1;
		}
		ViewGroup vg = (ViewGroup) v;
		for (int j = 0; j < count; j++) {
			RcBean rc = getItem(pos[j]);
			View item = vg.getChildAt(j);
			// A null item hides its card, so no content from an earlier page stays visible in that
			// slot.
			if (rc != null) {
				item.setVisibility(View.VISIBLE);
				View rcNode = item.findViewById(R.id.rcNode);
				TextView title = (TextView) item.findViewById(R.id.title);
				TextView rcDesc = (TextView) item.findViewById(R.id.rcDesc);
				final ImageView rcImage = (ImageView)item.findViewById(R.id.rcImage);
				title.setText(rc.getTitle());
				rcDesc.setText(rc.getDescription());
				// Only strings that pass the image-URL check are loaded; otherwise rcImage is left
				// as it was. The listener sets the ac_bg drawable when loading starts, and
				// RoundedBitmapDisplayer(20) rounds the corners of the loaded image.
				if(RegexUtils.isImageUrl(rc.getImage())){
					activity.imageLoader.displayImage(rc.getImage(),rcImage,new DisplayImageOptions.Builder().displayer(new RoundedBitmapDisplayer(20)).build(),new ImageLoadingListener() {					
						@Override
						public void onLoadingStarted(String imageUri, View view) {
							rcImage.setImageResource(R.drawable.ac_bg);					
						}						
						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						}						
						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						}						
						@Override
						public void onLoadingCancelled(String imageUri, View view) {
						}
					});
				}
				// The item itself is the tag, so the caller's shared listener can tell which card
				// was tapped.
				rcNode.setTag(rc);
				rcNode.setOnClickListener(listener);
			} else {
				item.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Indices shown on the previous page; -1 means no page has been built yet, so the first draw
	 * is unrestricted.
	 */
	private int oldPosition1 = -1;
	private int oldPosition2 = -1;

	/**
	 * p1 avoids the previous pair; with two items both were used, so it avoids only the previous
	 * p1. With more than three items p2 avoids the pair too, so consecutive pages share no item;
	 * with three items that rule could leave no candidate (old {0,1}, p1 = 2), so p2 only has to
	 * differ from p1.
	 */
	private void randomPosition(int[] pos, int count) {
		int p1;
		int p2;
		// Example with two items after a page of (0,1): p1 must differ from 0, so it is 1, and p2
		// must differ from 1, so it is 0; with two items the pages therefore swap order each time.
		if (count <= 3) {
			while (true) {
				p1 = next();
				if ((p1 != oldPosition1) && (count == 2 || p1 != oldPosition2)) {
					break;
				}
			}
			while (true) {
				p2 = next();
				if (p2 != p1) {
					break;
				}
			}
		} else {
			while (true) {
				p1 = next();
				if ((p1 != oldPosition1) && (p1 != oldPosition2)) {
					break;
				}
			}
			while (true) {
				p2 = next();
				if ((p2 != p1) && (p2 != oldPosition1) && (p2 != oldPosition2)) {
					break;
				}
			}
		}
		pos[0] = p1;
		pos[1] = p2;
		oldPosition1 = p1;
		oldPosition2 = p2;
	}

}
