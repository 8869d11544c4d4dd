/*
 * Shows the details of one shop. onCreate reads the shop id from the launching intent, binds the
 * views, attaches click listeners and asks ShopController to load data for that id. The public
 * initScreen takes a ShopVO and fills the screen: the header image, name, phone, address, an
 * activity list, and an introduction section built view by view. The phone string is split on
 * commas into tels. Tapping the phone row dials at once when there is one number. With more than
 * one, a number menu slides up over a mask. The isBusy flag blocks mask taps while that menu
 * animates, and the back key closes the menu before it closes the screen.
 */
package com.evrelin.client.other;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.example.kumi.R;
import com.evrelin.base.vo.AcContentVO;
import com.evrelin.base.vo.ImageVO;
import com.evrelin.base.vo.ShopVO;
import com.evrelin.client.baiduMap.ShopLocActivity;
import com.evrelin.client.common.activity.BaseActivity;
import com.evrelin.client.home.adapter.AcListAdapter;
import com.evrelin.client.other.controller.ShopController;
import com.evrelin.client.uitl.BasicAnimUtil;
import com.evrelin.client.uitl.StrUtil;
import com.evrelin.client.uitl.TextUtils;
import com.evrelin.client.view.LProgressBar;
import com.evrelin.client.view.MyListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * 文件：ShopActivity
 * 描述：商家详情
 */
public class ShopActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Holds the request parameters; only "id" is ever put, so it keeps a single entry that each
	 * getData call overwrites.
	 */
	private Map<String, String> map = new HashMap<String, String>();
	private TextView shop_name_txt;
	private TextView shop_address_txt, shop_phone_txt;
	private LinearLayout ll_shop_introduce;
	private RelativeLayout shop_address_layout, shop_phone_layout;
	private MyListView myListView;
	private AcListAdapter acListAdapter;
	private LProgressBar progressBar;
	private ShopController controller;
	private ScrollView scrollView;
	/**
	 * Replaced in onCreate by the intent's "id" extra before any request is made.
	 */
	private String shop_id = "0";
	/**
	 * Copied from the ShopVO in initScreen and passed to ShopLocActivity when the address row is
	 * tapped; they stay null until initScreen has run.
	 */
	private String lat, lng, title, address;
	private ImageView back_img,iv_ad;// 返回
	private LinearLayout call_layout;
	private View maskBar;
	// 遮罩是否消失完
	private boolean isBusy = true;
	// 电话
	private String[] tels;
	/**
	 * Shared by the header image and every introduction image. ad_bg is shown while loading, for
	 * an empty URI and on failure. Results are cached in memory and on disk, and each load waits
	 * 1000 ms before starting. RGB_565 uses 2 bytes per pixel instead of the 4 of ARGB_8888.
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.ad_bg) // resource or
			// drawable
			.showImageForEmptyUri(R.drawable.ad_bg) // resource or drawable
			.showImageOnFail(R.drawable.ad_bg) // resource or drawable
			.resetViewBeforeLoading(true)
			.delayBeforeLoading(1000).cacheInMemory(true)
			.cacheOnDisk(true)
			.considerExifParams(false)
			.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.activity_shop);

		shop_id = getIntent().getExtras().getString("id");

		init();
		listener();
		// getData calls into the controller, so it must be created before getData runs.
		controller = new ShopController(this);
		getData();
		
	}

	// 数据获取
	private void getData() {
		map.put("id", shop_id);
		controller.getData(map);
	}

	// 初始化
	private void init() {

		shop_name_txt = (TextView) findViewById(R.id.activity_shop_name_txt);
		shop_address_txt = (TextView) findViewById(R.id.activity_shop_adress_txt);
		shop_phone_txt = (TextView) findViewById(R.id.activity_shop_phone_txt);
		ll_shop_introduce = (LinearLayout) findViewById(R.id.ll_shop_introduce);
		
		shop_address_layout = (RelativeLayout) findViewById(R.id.activity_shop_adress_layout);
		shop_phone_layout = (RelativeLayout) findViewById(R.id.activity_shop_phone_layout);
		myListView = (MyListView) findViewById(R.id.activity_shop_mylistview);
		progressBar = (LProgressBar) findViewById(R.id.loadingBar);
		maskBar = findViewById(R.id.maskBar);
		call_layout = (LinearLayout) findViewById(R.id.selectedPhotoBar);
		scrollView = (ScrollView) findViewById(R.id.activity_shop_scroll);
		back_img = (ImageView) findViewById(R.id.activity_shop_img_back);
		iv_ad = (ImageView) findViewById(R.id.iv_ad);

	}

	// 划分监听器
	private void listener() {
		shop_address_layout.setOnClickListener(this);
		shop_phone_layout.setOnClickListener(this);
		back_img.setOnClickListener(this);
		maskBar.setOnClickListener(this);
	}

	public void initScreen(ShopVO vo) {
		scrollView.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.GONE);
		
		// Only the first URL is shown. With no URLs, null is passed, so the options show the ad_bg
		// empty-URI placeholder.
		if(vo.getUrls()!=null&&vo.getUrls().length>0){
			imageLoader.displayImage(vo.getUrls()[0], iv_ad,
					options);
		}else{
			imageLoader.displayImage(null, iv_ad,
					options);
			
		}
		

		shop_name_txt.setText(vo.getName());

		// Rows with an empty value are hidden rather than shown blank; the address row below
		// follows the same rule.
		if (StrUtil.isEmpty(vo.getTel())) {
			shop_phone_layout.setVisibility(View.GONE);
		} else {
			shop_phone_layout.setVisibility(View.VISIBLE);
			shop_phone_txt.setText(vo.getTel());
		}

		if (StrUtil.isEmpty(vo.getAddress())) {
			shop_address_layout.setVisibility(View.GONE);
		} else {
			shop_address_layout.setVisibility(View.VISIBLE);
			shop_address_txt.setText(vo.getAddress());
		}

		// Numbers are comma-separated: "111,222" gives two entries and two rows in the call menu.
		if (!TextUtils.isNull(vo.getTel())) {
			tels = vo.getTel().split(",");
			initTelMenu();
		}

		lat = vo.getLat();
		lng = vo.getLng();
		
		
		//加载活动数据
		if (vo.getAcData() != null && vo.getAcData().size() > 0) {
			// The adapter is created on the first call and refreshed in place after that. A null
			// or empty list leaves any earlier list on screen unchanged.
			if (acListAdapter == null) {
				acListAdapter = new AcListAdapter(this, vo.getAcData());
				myListView.setAdapter(acListAdapter);
			} else {
				acListAdapter.setData(vo.getAcData());
				acListAdapter.notifyDataSetChanged();
			}
		}

		title = vo.getName();
	
		address = vo.getAddress();
	
		if (vo.getContent() != null && vo.getContent().size() > 0) {
			//加载活动详情
			ll_shop_introduce.removeAllViews();
			// Each content entry appends, in order, a title TextView, a description TextView, then
			// one ImageView per URL. A null title or description is skipped. removeAllViews above
			// keeps repeated initScreen calls from duplicating the section.
			for(int i=0;i<vo.getContent().size();i++){
				AcContentVO contentVO = vo.getContent().get(i);
				if(contentVO.getTitle()!=null){
					TextView textView = new TextView(this);
					textView.setText(contentVO.getTitle());
					textView.setLineSpacing(3, 1);
					textView.setTextColor(getResources().getColor(R.color.ac_details_color));
					ll_shop_introduce.addView(textView);
				}
				if(contentVO.getDescription()!=null){
					TextView textView = new TextView(this);
					textView.setText(contentVO.getDescription());
					textView.setLineSpacing(3, 1);
					textView.setTextColor(getResources().getColor(R.color.ac_details_color));
					ll_shop_introduce.addView(textView);
				}
				
				if(contentVO.getUrls()!=null &&contentVO.getUrls().size()>0){
					List<ImageVO> list = contentVO.getUrls();
					for(int j=0;j<list.size();j++){
						ImageView imageView = new ImageView(this);
						imageView.setScaleType(ImageView.ScaleType.FIT_XY);
						imageView.setAdjustViewBounds(true);
						// Full width, with the height taken from the image through
						// adjustViewBounds; setMargins takes pixels, so the top gap is 15 px.
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT,
								LinearLayout.LayoutParams.WRAP_CONTENT);
						params.setMargins(0, 15, 0, 0);
						imageView.setLayoutParams(params);
						imageLoader.displayImage(list.get(j).getUrl(), imageView,
								options);
						ll_shop_introduce.addView(imageView);
					}
				}
				
				
				
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.maskBar:
			// 高频度更新处理
			if (!isBusy) {
				isBusy = true;
				hideSelectedBar();
			} else {
				showToast("您的操作过于频繁！");
			}
			break;
		case R.id.activity_shop_img_back:
			finishAnim(this);
			break;
		case R.id.activity_shop_adress_layout:
			// 百度地图
			Bundle bundle = new Bundle();
			bundle.putString("lat", lat);
			bundle.putString("lng", lng);
			bundle.putString("title", title);
			bundle.putString("address", address);
			intent(ShopLocActivity.class, bundle);
			break;
		case R.id.activity_shop_phone_layout:
			callSelected();
			break;
		// These rows come from initTelMenu, and each row's tag holds its own number.
		case R.id.telItem:
			// 拨打选中的电话
			call((String) v.getTag());
			break;
		}

	}

	// 调用打电话
	private void call(String tel) {
		// ACTION_DIAL opens the dialer with the number filled in; the user still places the call.
		Uri uri = Uri.parse("tel:" + tel);
		Intent it = new Intent(Intent.ACTION_DIAL, uri);
		startActivity(it);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}

	// 显示电话选择
	private void callSelected() {
		// Does nothing when tels is null, which happens when the ShopVO had no phone.
		if (tels != null && tels.length > 0) {
			if (tels.length == 1) {
				call(tels[0]);
			} else {
				showSelectedBar();
			}
		}

	}

	// 显示遮罩
	private void showSelectedBar() {
		maskBar.setVisibility(View.VISIBLE);
		// The mask fades from 0 to 1 in 200 ms while the menu slides up from one own-height below
		// in 260 ms. The slide's end clears isBusy.
		BasicAnimUtil.animAlpha(maskBar, 0, 1, new BasicAnimUtil.AnimParams(200));
		call_layout.setVisibility(View.VISIBLE);
		BasicAnimUtil.animTranslate(call_layout, Animation.RELATIVE_TO_SELF,
				0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
				1, Animation.RELATIVE_TO_SELF, 0, new BasicAnimUtil.AnimParams(260) {
					@Override
					public void onAnimationEnd() {
						isBusy = false;
					}
				});
	}

	// 隐藏遮罩
	private void hideSelectedBar() {
		// Skipped when the mask is already GONE. Each view is set GONE only after its own
		// animation ends, and isBusy is cleared when the slide-down finishes.
		if (maskBar.getVisibility() != View.GONE) {
			BasicAnimUtil.animAlpha(maskBar, 1, 0, new BasicAnimUtil.AnimParams(200) {
				@Override
				public void onAnimationEnd() {
					maskBar.setVisibility(View.GONE);
				}
			});
			BasicAnimUtil.animTranslate(call_layout,
					Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
					0, Animation.RELATIVE_TO_SELF, 0,
					Animation.RELATIVE_TO_SELF, 1, new BasicAnimUtil.AnimParams(260) {
						@Override
						public void onAnimationEnd() {
							call_layout.setVisibility(View.GONE);
							isBusy = false;
						}
					});
		}
	}

	// 初始化拨号菜单
	private void initTelMenu() {
		// Rebuilds the menu with one inflated row per number. Inflating with attach false keeps
		// the parent's layout params until addView attaches the row.
		call_layout.removeAllViews();
		for (String t : tels) {
			View v = getLayoutInflater().inflate(R.layout.tel_item_view,
					call_layout, false);
			TextView tv = (TextView) v.findViewById(R.id.telItem);
			tv.setOnClickListener(this);
			tv.setText(t);
			tv.setTag(t);

			call_layout.addView(v);
		}
	}

	// 返回键监听
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// 判断是否是按下“返回”键,返回
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			// Back first closes an open menu. Only repeat count 0 is handled, so a held key does
			// not fire twice.
			if (maskBar != null && maskBar.getVisibility() == View.VISIBLE) {
				hideSelectedBar();
			} else {
				finishAnim(this);
			}
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
}
