/*
 * Shows a titled page of images whose title and URLs come from a MinePicVO passed as the "vo"
 * extra. init sets the title, then appends one ImageView per URL, in list order, to a container.
 * Each image is loaded through the inherited imageLoader with the shared options. The back icon
 * and the back key both close the page with finishAnim.
 */
package com.evrelin.client.other;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.kumi.R;
import com.evrelin.base.vo.MinePicVO;
import com.evrelin.client.common.activity.BaseActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class MinePicActivity extends BaseActivity implements View.OnClickListener
{
	private ImageView iv_back;
	private TextView tv_title;
	private LinearLayout ll_lyout;
	private MinePicVO picVO;
	/**
	 * The same drawable stands in while loading, for an empty URI and on failure. Loads start
	 * after 1000 ms and are cached in memory and on disk, and RGB_565 uses 2 bytes per pixel
	 * instead of the 4 of ARGB_8888.
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ad_bg)
			.showImageForEmptyUri(R.drawable.ad_bg).showImageOnFail(R.drawable.ad_bg).resetViewBeforeLoading(true).delayBeforeLoading(1000)
			.cacheInMemory(true).cacheOnDisk(true).considerExifParams(false).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
			.bitmapConfig(Bitmap.Config.RGB_565).build();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_minepic);
		Intent intent = getIntent();
		// The extras must hold a MinePicVO under "vo"; init reads its title before any check, so
		// picVO must not be null.
		picVO = (MinePicVO) intent.getExtras().getSerializable("vo");
		init();
	}

	private void init()
	{
		ll_lyout = (LinearLayout) findViewById(R.id.ll_lyout);
		tv_title = (TextView) findViewById(R.id.title);
		iv_back = (ImageView) findViewById(R.id.back);
		iv_back.setOnClickListener(this);

		tv_title.setText(picVO.getTitle());

		// With no URLs the page shows only its title.
		if (picVO.getUrls() == null || picVO.getUrls().size() <= 0)
			return;

		for (int i = 0; i < picVO.getUrls().size(); i++)
		{
			ImageView image = new ImageView(this);
			imageLoader.displayImage(picVO.getUrls().get(i), image, options);
			ll_lyout.addView(image);
		}
	}

	@Override
	public void onClick(View v)
	{
		finishAnim(this);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0))
		{
			finishAnim(MinePicActivity.this);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
