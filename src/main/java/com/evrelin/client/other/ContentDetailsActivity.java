/*
 * Shows the details of one activity: onCreate and onResume ask ContentDetailsController for the
 * data by id, and the controller calls back into initScreen, errorDeal and the collect and like
 * callbacks, which fill or update the views. Favourites follow two paths: with no logged-in uid
 * they are kept in the local AcTableDaoImpl table, otherwise they go through signed requests whose
 * answers come back through isCollectSuccess and collectSuccess. Two pages sit inside the outer
 * ContentScrollView, an introduction page and a notice page in a ViewPager. The activity reports
 * whether the current page is scrolled to the top, and whether the outer scroll is at the bottom,
 * through the OnTouchFilter methods. A bottom bar behind a mask lists several phone numbers when
 * the shop has more than one.
 */
package com.evrelin.client.other;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.example.kumi.R;
import com.evrelin.base.IsCollectVO;
import com.evrelin.base.vo.AcContentVO;
import com.evrelin.base.vo.AcDetailsVO;
import com.evrelin.base.vo.CollectAcVO;
import com.evrelin.base.vo.ImageVO;
import com.evrelin.client.baiduMap.ShopLocActivity;
import com.evrelin.client.common.activity.BaseActivity;
import com.evrelin.client.common.constant.AppData;
import com.evrelin.client.common.listener.BaseResultListener;
import com.evrelin.client.db.ahibernate.AcTableDaoImpl;
import com.evrelin.client.home.HomeActivity;
import com.evrelin.client.other.adapter.ContentPageAdapter;
import com.evrelin.client.other.controller.ContentDetailsController;
import com.evrelin.client.other.dialog.ShareDialog;
import com.evrelin.client.shopping.CreateOrderActivity;
import com.evrelin.client.shopping.ShoppingCountVo;
import com.evrelin.client.shopping.ShoppingTrolleyActivity;
import com.evrelin.client.shopping.ShoppingTrolleyManager;
import com.evrelin.client.uitl.BasicAnimUtil;
import com.evrelin.client.uitl.StrUtil;
import com.evrelin.client.uitl.TextUtils;
import com.evrelin.client.uitl.UtilMD5Encryption;
import com.evrelin.client.uitl.UtilSPutil;
import com.evrelin.client.view.ContentScrollView;
import com.evrelin.client.view.LProgressBar;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 活动详情页
 * 
 */
@SuppressLint("NewApi")
public class ContentDetailsActivity extends BaseActivity implements
		ContentScrollView.OnTouchFilter, View.OnClickListener {
	/**
	 * Local favourites table. It is created lazily, by init or DBcheckCollect, only when no uid is
	 * logged in, and the guest collect branch of onClick relies on that.
	 */
	private AcTableDaoImpl daoImpl;
	/**
	 * 显示活动简要内容
	 */
	private TextView title_txt, collect_txt, time_txt, price_txt, location_txt,
			phone_txt, home_txt;

	/**
	 * Rows of the summary block. Location, phone and shop open other screens, and introduce and
	 * attention switch the ViewPager page.
	 */
	private RelativeLayout location_layout, phone_layout, home_layout,
			introduce_layout, attention_layout;

	/**
	 * 选中链接的图片导航栏
	 */
	private LinearLayout selectedPhotoBar;

	/**
	 * 返回键
	 */
	private ImageView iv_back;

	/**
	 * 数据加载中
	 */
	private LProgressBar progressBar;

	/**
	 * 整体的外框
	 */
	private ContentScrollView contentScrollView;

	/**
	 * 网络序列化数据
	 */
	private AcDetailsVO data;

	/**
	 * 收藏按钮
	 */
	private ImageView collectBtn;

	/**
	 * 浏览记录相对应的收藏数实体类
	 */
	private CollectAcVO acVO;

	/**
	 * 活动ID
	 */
	private String id = "";

	/**
	 * 当前页面查看数据的标示, true为网络异步加载数据,false为本地随参进行查询
	 */
	private boolean isNormal = false;
	/** 是否已收藏 */
	private boolean isCollect = false;

	/**
	 * Sends the detail, collect, check and like requests, and reports back through the public
	 * callback methods of this activity.
	 */
	private ContentDetailsController controller;
	Context context;

	/**
	 * 顶部广告栏
	 */
	private ImageView iv_ad;
	/**
	 * 分享按钮
	 */
	private ImageView iv_share;

	/** 喜欢收藏按钮 */
	private FrameLayout fl_like;
	/**
	 * Shows the like count as plain digits, so that likeSuccess can parse it and add or subtract
	 * one.
	 */
	private TextView tv_like;
	/**
	 * Like state as this screen sees it. It is flipped only in likeSuccess, and likeAndUnlike
	 * reads it to choose "add" or "del".
	 */
	private boolean isLike = false;

	/** 内容页面 */
	private ViewPager contentPager;
	/** 存储页面 */
	private List<View> list = new ArrayList<View>();
	/** 参会人数标示 */
	View activity_ac_details_join;
	/** 加入购物车 */
	View add_buy;
	/**
	 * Row that opens CreateOrderActivity. The join badge above it is shown only when the details
	 * carry a shopping object.
	 */
	View activity_ac_details_join_layout;
	private TextView tv_introduce, tv_attention;
	private View line1, line2;
	/**
	 * Request parameters for the detail call. getData and onResume reuse this map and overwrite
	 * its "id" before each fetch.
	 */
	private Map<String, String> map = new HashMap<String, String>();

	/** 点击事件单例标识 */
	private boolean isClick = true;

	/**
	 * 选中照片的底部导航栏是否弹出
	 */
	@SuppressWarnings("unused")
	private boolean isShow = false;

	/**
	 * 内容页
	 */
	private View introView;

	/**
	 * 周边页
	 */
	private View attView;

	/** 周边页文本 */
	private TextView attention_txt;

	/**
	 * Copied from the details in initScreen and passed on to ShopLocActivity when the location row
	 * is tapped.
	 */
	private String address;// 活动地址
	private String lat, lng;// 纬度 经度

	/**
	 * 整个布局的遮罩层
	 */
	private View maskBar;

	/** 内容具体文本布局 */
	private LinearLayout ll_introduce;

	/** 购物车数量TextView */
	TextView buy_count;

	/** 2号页面Scrollview */
	private ScrollView attScroll;

	/** 商家编号 */
	private String shop_id;

	/**
	 * Share fields copied from the details in initScreen. They stay null until the data arrives,
	 * and ShareDialog receives them as they are.
	 */
	private String shareUrl, shareDesc, image, acTitle;
	private ShareDialog shareDialog;

	/** 图片加载配置 */
	DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.ad_bg)
			.showImageForEmptyUri(R.drawable.ad_bg)
			.showImageOnFail(R.drawable.ad_bg)
			.resetViewBeforeLoading(true)
			.delayBeforeLoading(1000)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.considerExifParams(false)
			.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();

	/**
	 * Reads the required "id" extra before building the views, because init already compares it
	 * with the local favourites.
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getExtras() must not be null here, so every caller has to start this activity with an
		// "id" extra.
		id = getIntent().getExtras().getString("id");
		setContentView(R.layout.activity_content);
		controller = new ContentDetailsController(this);
		context = this;
		// init runs before isNormal is set, so its logged-in branch sees false. The remote collect
		// check is left to onResume.
		init();
		// 代表网络异步渲染的方式
		if (!StrUtil.isEmpty(id)) {
			// A non-empty id marks the screen as opened from the app, which makes back finish the
			// screen instead of going to HomeActivity.
			isNormal = true;
			getData(id);
		}
		// Highlights the introduction tab to match the pager's first page.
		setTabBg(0);

	}

	/**
	 * Refreshes the cart badge for a logged-in user. The callback may arrive off the UI thread, so
	 * the views are changed inside runOnUiThread.
	 */
	private void getshoppingData() {
		if (!TextUtils.isNull(AppData.uid)) {
			ShoppingTrolleyManager.getShoppingCount(this,
					new BaseResultListener(currActivity) {
						@Override
						public void onSuccess(Object result) {
							super.onSuccess(result);
							final ShoppingCountVo vo = (ShoppingCountVo) result;
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									if (vo != null) {
										if (!TextUtils.isNull(vo.success)) {
											// The count comes back as a string. "0" clears and
											// hides the badge, and any other value such as "3" is
											// shown as it is. A null result or null success leaves
											// the badge unchanged.
											if (android.text.TextUtils.equals(vo.success, "0")) {
												buy_count.setText("");
												buy_count.setVisibility(View.GONE);

											} else {
												buy_count.setText(vo.success);
												buy_count
														.setVisibility(View.VISIBLE);
											}
										}
									}
								}
							});
						}
					});
		}

	}

	/**
	 * Binds every view and listener and builds the two pager pages. The favourite icon is set here
	 * from the local table for guests.
	 */
	@SuppressWarnings("deprecation")
	private void init() {
		collectBtn = (ImageView) findViewById(R.id.collectBtn);
		if (StrUtil.isEmpty(AppData.uid)) {
			if (daoImpl == null) {
				daoImpl = new AcTableDaoImpl(this);
			}
			// Marks the item as collected when any stored row has the same id as this activity.
			List<CollectAcVO> list = daoImpl.find();
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).getId().equals(id)) {
					// 如果已经收藏
					collectBtn.setImageResource(R.drawable.btn_keep_selected);
					isCollect = true;
				}
			}
		} else {
			if (isNormal) {
				checkCollect();
			}
		}

		title_txt = (TextView) findViewById(R.id.activity_content_title);
		collect_txt = (TextView) findViewById(R.id.activity_content_collect);
		time_txt = (TextView) findViewById(R.id.activity_content_time);
		price_txt = (TextView) findViewById(R.id.activity_content_price);

		location_layout = (RelativeLayout) findViewById(R.id.activity_content_location_layout);
		location_layout.setOnClickListener(this);
		phone_layout = (RelativeLayout) findViewById(R.id.activity_content_phone_layout);
		phone_layout.setOnClickListener(this);
		home_layout = (RelativeLayout) findViewById(R.id.activity_content_home_layout);
		home_layout.setOnClickListener(this);
		location_txt = (TextView) findViewById(R.id.activity_content_location_txt);
		phone_txt = (TextView) findViewById(R.id.activity_content_phone_txt);
		home_txt = (TextView) findViewById(R.id.activity_content_home_txt);

		introduce_layout = ((RelativeLayout) findViewById(R.id.activity_content_introduce_layout));
		introduce_layout.setOnClickListener(this);
		attention_layout = ((RelativeLayout) findViewById(R.id.activity_content_attention_layout));
		attention_layout.setOnClickListener(this);

		buy_count = (TextView) findViewById(R.id.buy_count);

		maskBar = findViewById(R.id.maskBar);
		maskBar.setOnClickListener(this);
		selectedPhotoBar = (LinearLayout) findViewById(R.id.selectedPhotoBar);

		contentPager = ((ViewPager) findViewById(R.id.activity_content_page));
		// Both pages are inflated without a parent and handed to ContentPageAdapter. The list
		// order fixes page 0 as the introduction and page 1 as the notice.
		attView = LayoutInflater.from(this).inflate(
				R.layout.activity_content_view_1, null);
		attention_txt = (TextView) attView
				.findViewById(R.id.content_view_1_txt);

		introView = LayoutInflater.from(this).inflate(
				R.layout.activity_content_view_2, null);
		ll_introduce = (LinearLayout) introView
				.findViewById(R.id.ll_introduce);

		attScroll = (ScrollView) attView
				.findViewById(R.id.content_view_1_scrollview);
		// introScroll and attScroll are the inner scrolls that downMove inspects.
		introScroll = (ScrollView) introView
				.findViewById(R.id.content_view_2_scrollview);

		contentScrollView = (ContentScrollView) findViewById(R.id.activity_content_scrollview);

		tv_introduce = (TextView) findViewById(R.id.tv_introduce);
		tv_attention = (TextView) findViewById(R.id.tv_attention);
		line1 = findViewById(R.id.v_line1);
		line2 = findViewById(R.id.v_line2);
		// Lets the outer scroll view ask downMove and upMove whether it should handle a move.
		contentScrollView.setOnTouchFilter(this);

		list.add(introView);
		list.add(attView);

		ContentPageAdapter adapter = new ContentPageAdapter(list);
		contentPager.setAdapter(adapter);

		ContentPagerListener contentPagerListener = new ContentPagerListener();
		contentPager.setOnPageChangeListener(contentPagerListener);

		iv_back = (ImageView) findViewById(R.id.back);
		iv_back.setOnClickListener(this);
		progressBar = (LProgressBar) findViewById(R.id.loadingBar);
		collectBtn.setOnClickListener(this);

		iv_ad = (ImageView) findViewById(R.id.iv_ad);
		iv_share = (ImageView) findViewById(R.id.iv_share);
		iv_share.setOnClickListener(this);

		fl_like = (FrameLayout) findViewById(R.id.fl_like);
		tv_like = (TextView) findViewById(R.id.tv_like);

		fl_like.setOnClickListener(this);
		activity_ac_details_join = findViewById(R.id.activity_ac_details_join);

		add_buy = findViewById(R.id.add_buy);
		activity_ac_details_join_layout = findViewById(R.id.activity_ac_details_join_layout);

		add_buy.setOnClickListener(this);
		activity_ac_details_join_layout.setOnClickListener(this);
	}

	/**
	 * 渲染活动详情数据
	 */
	public void initScreen(AcDetailsVO bean) {
		// Stores the bean so that the order button can pass it to CreateOrderActivity. Before this
		// call that extra is null.
		this.data = bean;
		// 给地址等赋值
		this.tv_like.setText(bean.getCounts());
		this.address = bean.getAddress();
		image = bean.getImage();
		shareUrl = bean.getShareUrl();
		shareDesc = bean.getShareDesc();
		acTitle = bean.getTitle();

		// Builds the record that the guest collect branch inserts into the local table. Until this
		// runs acVO is null, and tapping collect does nothing.
		acVO = new CollectAcVO();
		acVO.setId(bean.getId());
		// Type "0" matches the "type" value sent in the logged-in collect request.
		acVO.setType("0");
		acVO.setAddress(bean.getAddress());
		acVO.setTitle(bean.getTitle());
		acVO.setStartTime(bean.getNew_start_date() + "");
		acVO.setEndTime(bean.getNew_end_date() + "");
		acVO.setLat(bean.getLat());
		acVO.setLng(bean.getLng());
		acVO.setPrice(bean.getPrice());
		acVO.setImage(bean.getImage());

		// Swaps the loading bar for the content once the data is in.
		progressBar.setVisibility(View.GONE);
		contentScrollView.setVisibility(View.VISIBLE);

		// **************以下为对页面元素进行渲染**************
		String[] bgs = bean.getUrls();
		if (bgs != null && bgs.length > 0) {
			// Only the first of the returned image urls is shown, as the top banner.
			imageLoader.displayImage(bgs[0], iv_ad, options);
		}

		title_txt.setText(bean.getTitle().trim());
		collect_txt.setText(bean.getFav() + "人已收藏");
		time_txt.setText(bean.getTimedesc());
		// The exact string "0.00" shows the free label. Any other form, such as "0" or "0.0", goes
		// to the price line with the price description.
		if (bean.getPrice().equals("0.00")) {
			price_txt.setText("免费");
		} else {
			price_txt.setText("价格参考：" + bean.getPricedesc());
		}
		location_txt.setText(bean.getAddress());
		if (TextUtils.isNull(bean.getTel())) {
			phone_layout.setClickable(false);
		}
		// An empty number shows a placeholder text instead. That text would then be read back by
		// the phone row click as the number.
		if (StrUtil.isEmpty(bean.getTel())) {
			phone_txt.setText("暂无联系方式");
		} else {
			phone_txt.setText(bean.getTel());
		}
		if (StrUtil.isEmpty(bean.getShop_name())) {
			home_layout.setVisibility(View.GONE);
		} else {
			home_layout.setVisibility(View.VISIBLE);
			home_txt.setText(bean.getShop_name());
		}
		attention_txt.setText(bean.getReminder());

		// ~~~~~~~~~~~~如有TextView和ImageView界面渲染~~~~~~~~~~~~~~
		if (bean.getContent() != null && bean.getContent().size() > 0) {
			// Content blocks are rebuilt from scratch on every load, so a refetch from onResume
			// does not append duplicates.
			ll_introduce.removeAllViews();

			for (int i = 0; i < bean.getContent().size(); i++) {
				AcContentVO contentVO = bean.getContent().get(i);
				// Each block may add a title, a description and then its images, in that order,
				// and each part is skipped when it is null.
				if (contentVO.getTitle() != null) {
					TextView textView = new TextView(this);
					textView.setText(contentVO.getTitle());
					textView.setTextColor(getResources().getColor(
							R.color.ac_details_color));
					ll_introduce.addView(textView);
				}

				if (contentVO.getDescription() != null) {
					TextView textView = new TextView(this);
					textView.setText(contentVO.getDescription());
					textView.setTextColor(getResources().getColor(
							R.color.ac_details_color));
					ll_introduce.addView(textView);
				}
				if (contentVO.getUrls() != null
						&& contentVO.getUrls().size() > 0) {
					List<ImageVO> list = contentVO.getUrls();
					for (int j = 0; j < list.size(); j++) {
						ImageView imageView = new ImageView(this);
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT,
								LinearLayout.LayoutParams.WRAP_CONTENT);
						// Each image spans the width with its height set from its aspect ratio,
						// and has a 15 pixel top gap.
						params.setMargins(0, 15, 0, 0);
						imageView.setScaleType(ImageView.ScaleType.FIT_XY);
						imageView.setAdjustViewBounds(true);
						imageView.setLayoutParams(params);
						imageLoader.displayImage(list.get(j).getUrl(),
								imageView, options);
						ll_introduce.addView(imageView);
					}
				}
			}
		}
		// 以上为界面渲染代码块

		this.lat = bean.getLat();
		this.lng = bean.getLng();

		shop_id = bean.getShop_id();

		// The join badge is only ever shown here. Nothing hides it again if a later load has no
		// shopping object.
		if (bean.getShoppingVo() != null) {
			activity_ac_details_join.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 网络获取数据
	 * 
	 * @param id
	 */
	private void getData(String id) {
		// Reuses the shared map, so the "id" key is replaced, not duplicated.
		map.put("id", id);
		controller.getData(map);
	}

	private ScrollView introScroll;

	/**
	 * 监听下方的界面, 当前页滚动到顶部时返回true
	 */
	@Override
	public boolean downMove(ContentScrollView sv) {
		// Returns true when the visible page's own scroll is at or above its top, for example a
		// scroll position of 0 on page 0.
		boolean result = false;
		if (contentPager.getCurrentItem() == 0) {
			if (introScroll.getScrollY() <= 0) {
				result = true;
			}
		} else {
			if (attScroll.getScrollY() <= 0) {
				result = true;
			}
		}
		return result;
	}

	@Override
	public boolean upMove(ContentScrollView sv) {
		// Only two pages exist, so the page test always passes and the result depends on isBottom
		// alone. It returns false at the bottom and true elsewhere.
		boolean result = true;
		if ((contentPager.getCurrentItem() == 0 || contentPager
				.getCurrentItem() == 1)
				&& (sv.isBottom())) {
			result = false;
		} else {
			result = true;
		}
		return result;
	}

	/**
	 * Only page selection matters here, and it keeps the tab colours in step with swipes.
	 */
	private class ContentPagerListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			setTabBg(position);
		}
	}

	/**
	 * Gives the selected tab the line colour for its text and underline, and resets the other tab
	 * to the detail colour with a white line. Indexes other than 0 and 1 change nothing.
	 */
	private void setTabBg(int index) {
		switch (index) {
		case 0:
			tv_introduce.setTextColor(getResources().getColor(
					R.color.content_line_color));
			line1.setBackgroundResource(R.color.content_line_color);
			tv_attention.setTextColor(getResources().getColor(
					R.color.ac_details_color));
			line2.setBackgroundResource(R.color.white);
			break;
		case 1:
			tv_introduce.setTextColor(getResources().getColor(
					R.color.ac_details_color));
			line1.setBackgroundResource(R.color.white);
			tv_attention.setTextColor(getResources().getColor(
					R.color.content_line_color));
			line2.setBackgroundResource(R.color.content_line_color);
			break;
		}
	}

	/**
	 * 导航栏消失
	 */
	private void hideSelectedBar() {
		// Runs only while the mask is showing. The mask fades out in 200 ms and the bar slides
		// down by its own height in 260 ms, and each view is set GONE only after its animation
		// ends.
		if (maskBar.getVisibility() != View.GONE) {
			BasicAnimUtil.animAlpha(maskBar, 1.0F, 0.0F,
					new BasicAnimUtil.AnimParams(200L) {
						@Override
						public void onAnimationEnd() {
							maskBar.setVisibility(View.GONE);
						}
					});
			BasicAnimUtil.animTranslate(selectedPhotoBar, Animation.RELATIVE_TO_SELF,
					0.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F,
					Animation.RELATIVE_TO_SELF, 1.0F, new BasicAnimUtil.AnimParams(260L) {
						@Override
						public void onAnimationEnd() {
							selectedPhotoBar.setVisibility(View.GONE);
							// Reopens mask clicks only once the slide has finished, which blocks
							// repeated taps while it runs.
							isClick = true;
						}
					});
		}
	}

	/**
	 * 导航栏显示
	 */
	private void showSelectedBar() {
		// The views must be VISIBLE before they are animated in. The bar slides up from one full
		// height below its place.
		maskBar.setVisibility(View.VISIBLE);
		BasicAnimUtil.animAlpha(maskBar, 0.0F, 1.0F,
				new BasicAnimUtil.AnimParams(200L));
		selectedPhotoBar.setVisibility(View.VISIBLE);
		BasicAnimUtil
				.animTranslate(selectedPhotoBar, Animation.RELATIVE_TO_SELF, 0.0F,
						Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 1.0F,
						Animation.RELATIVE_TO_SELF, 0.0F, new BasicAnimUtil.AnimParams(
								260L) {
							@Override
							public void onAnimationEnd() {
								isClick = true;
							}
						});
	}

	/**
	 * 处理电话
	 * 
	 * @param phone_str
	 */
	private void initPhone(String phone_str) {
		// Numbers are split on commas. "a,b" gives two rows in the bottom bar, while a single
		// number, or an empty string, is dialled at once.
		String[] strArr = phone_str.split(",");
		if (strArr.length != 1) {
			selectedPhotoBar.removeAllViews();
			for (int i = 0; i < strArr.length; i++) {
				View view = LayoutInflater.from(this).inflate(
						R.layout.activity_phone_item, null);
				TextView phone = (TextView) view
						.findViewById(R.id.activity_phone_txt);
				RelativeLayout phone_layout = (RelativeLayout) view
						.findViewById(R.id.activity_phone_layout);
				phone_layout.setOnClickListener(this);
				// The number is stored in the row's tag, and the activity_phone_layout case in
				// onClick reads it back.
				phone_layout.setTag(strArr[i]);
				phone.setText(strArr[i]);
				selectedPhotoBar.addView(view);
			}
			showSelectedBar();
		} else {
			callTel(phone_str);
		}
	}

	/**
	 * 启动电话功能的代码 适配于单个电话号码
	 * 
	 * @param tel
	 */
	private void callTel(String tel) {
		// ACTION_DIAL opens the dialer with the number filled in and does not place the call
		// itself.
		Uri uri = Uri.parse("tel:" + tel);
		Intent intent = new Intent(Intent.ACTION_DIAL, uri);
		this.startActivity(intent);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回键点击
		case R.id.back:
			// Opened from inside the app, it closes with an animation. Otherwise, for example when
			// the screen was started by a push, it opens HomeActivity before finishing.
			if (isNormal) {
				finishAnim(this);
			} else {
				intent(HomeActivity.class);
				finish();
			}
			break;
		// 收藏按钮点击
		case R.id.collectBtn:
			// Guests toggle the favourite only in the local table, keyed by the activity id.
			if (StrUtil.isEmpty(AppData.uid)) {
				if (!isCollect) {
					if (acVO != null) {
						daoImpl.insert(acVO);
						showToast("收藏成功");
						collectBtn
								.setImageResource(R.drawable.btn_keep_selected);
						isCollect = true;
					}
				} else {
					if (acVO != null) {
						daoImpl.delete("id = ?", new String[] { id });
						collectBtn.setImageResource(R.drawable.btn_keep);
						showToast("取消收藏");
						isCollect = false;
					}
				}
			} else {
				// 数据库的异步加载工作
				Map<String, String> map = new HashMap<String, String>();
				// Timestamp in seconds. The signature is the MD5 of the endpoint path, this
				// timestamp, a fixed literal and the uid, so the uid must be set.
				String _t_ = ((int) (System.currentTimeMillis() / 1000)) + "";
				String _s_ = "/collectinfo.php:" + _t_ + ":kumi" + AppData.uid;
				map.put("_t_", _t_);
				map.put("_s_", UtilMD5Encryption.getMd5Value(_s_));
				map.put("uid", AppData.uid);
				map.put("id", id);
				map.put("type", "0");
				if (isCollect) {
					map.put("act", "del");
				} else {
					map.put("act", "add");
				}
				controller.collectData(map);
				// The button stays disabled until collectSuccess enables it again. Neither error
				// callback enables it.
				collectBtn.setEnabled(false);
			}
			break;
		case R.id.fl_like:
			likeAndUnlike();
			break;
		case R.id.add_buy:
			// Login is judged by the "uid" value in stored preferences. Without it the user is
			// sent to LoginActivity with action 1.
			if (TextUtils.isNull(UtilSPutil.getInstance(context).getString(
					"uid"))) {
				showToast("请登录!");
				Bundle bundle = new Bundle();
				bundle.putInt("action", 1);
				intent(LoginActivity.class, bundle);
			} else {
				Intent intent = new Intent(context, ShoppingTrolleyActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.activity_ac_details_join_layout:
			if (TextUtils.isNull(UtilSPutil.getInstance(context).getString(
					"uid"))) {
				showToast("请登录!");
				Bundle bundle = new Bundle();
				bundle.putInt("action", 1);
				intent(LoginActivity.class, bundle);
			} else {
				Intent intent = new Intent(context, CreateOrderActivity.class);
				// Passes the loaded details. Before initScreen has run this extra is null.
				intent.putExtra("data", data);
				startActivity(intent);
			}
			break;
		// 底部栏被点击, 隐藏
		case R.id.maskBar:
			// isClick stays false until hideSelectedBar's slide ends, so taps during the animation
			// only show a toast.
			if (isClick) {
				isClick = false;
				hideSelectedBar();
			} else {
				showToast("您的操作速度飞起来了");
			}
			break;
		// 分享栏
		case R.id.iv_share:
			if (shareDialog == null) {
				shareDialog = new ShareDialog(this);
			}
			// Share fields are passed again on every tap, so the dialog always uses the latest
			// loaded data.
			shareDialog.setShare(image, shareUrl, shareDesc, acTitle);
			shareDialog.show();
			break;
		// 地址
		case R.id.activity_content_location_layout:
			Bundle bundle = new Bundle();
			bundle.putString("lat", lat);
			bundle.putString("lng", lng);
			bundle.putString("title", acTitle);
			bundle.putString("address", this.address);
			intent(ShopLocActivity.class, bundle);
			break;
		// 电话号码
		case R.id.activity_content_phone_layout:
			// Reads the number back from the shown text, which may hold several numbers split by
			// commas.
			String phone_str = phone_txt.getText().toString();
			initPhone(phone_str);
			break;
		// 商家
		case R.id.activity_content_home_layout:
			Bundle mbundle = new Bundle();
			mbundle.putString("id", shop_id);
			intent(ShopActivity.class, mbundle);
			break;
		// 内容
		case R.id.activity_content_introduce_layout:
			contentPager.setCurrentItem(0);
			break;
		// 关注
		case R.id.activity_content_attention_layout:
			contentPager.setCurrentItem(1);
			break;
		// 电话号码
		case R.id.activity_phone_layout:
			String tel = v.getTag() + "";
			callTel(tel);
			break;
		default:
			break;
		}
	}

	/**
	 * 确认收藏的错误返回
	 */
	public void isCollectError() {
		// Leaves the collect button disabled after a failed check.
		collectBtn.setEnabled(false);
	}

	/**
	 * 确认收藏成功的返回
	 */
	public void isCollectSuccess(IsCollectVO vo) {
		// The server's answer replaces the local flag and sets the matching icon.
		isCollect = vo.isCollect();
		if (isCollect) {
			// 如果已经收藏
			collectBtn.setImageResource(R.drawable.btn_keep_selected);
		} else {
			collectBtn.setImageResource(R.drawable.btn_keep);
		}
	}

	public void CollectError() {
		removeLoadDialog();
		collectBtn.setEnabled(false);
	}

	/**
	 * Flips the flag and icon only after the server confirms, so the button reflects the request
	 * that was just sent.
	 */
	public void collectSuccess() {
		removeLoadDialog();
		collectBtn.setEnabled(true);
		if (isCollect) {
			collectBtn.setImageResource(R.drawable.btn_keep);
			isCollect = false;
			showToast("取消喜欢");
		} else {
			isCollect = true;
			showToast("喜欢成功");
			collectBtn.setImageResource(R.drawable.btn_keep_selected);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Handles only the first back press, not auto-repeats. The press is consumed either way,
		// and all other keys go to the default handling.
		boolean result = false;
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			// An open phone bar is closed first, and only the next back press leaves the screen.
			if(maskBar != null && maskBar.getVisibility() == View.VISIBLE) {
				hideSelectedBar();
			} else {
				if (isNormal) {
					finishAnim(this);
				} else {
					intent(HomeActivity.class);
					finish();
				}
			}
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	public void errorDeal() {
		// Hides the loading bar only. The content keeps whatever visibility it had.
		progressBar.setVisibility(View.GONE);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Only the id is updated here. The fetch for it happens in onResume, which Android calls
		// after onNewIntent.
		setIntent(intent);
		id = getIntent().getExtras().getString("id");
	}

	@Override
	public void onPause() {
		super.onPause();
		// Paired with onActivityStarted in onResume, as the push library expects.
		XGPushManager.onActivityStoped(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// A non-null result means the screen was opened from a push notice. Its custom content
		// must be JSON holding an "id", which replaces the current one.
		XGPushClickedResult click = XGPushManager.onActivityStarted(this);
		if (click != null) {
			String content = click.getCustomContent();
			// A push with empty custom content triggers no fetch at all.
			if (content != null && (content.length() != 0)) {
				try {
					JSONObject json = new JSONObject(content);
					id = json.getString("id");
					map.put("id", id);
					controller.getData(map);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			map.put("id", id);
			controller.getData(map);
		}
		// 开始checkcollect
		if (StrUtil.isEmpty(AppData.uid)) {
			DBcheckCollect();
		} else {
			checkCollect();
		}
		getshoppingData();
	}

	/**
	 * 数据库验证当前活动是否被收藏
	 */
	private void DBcheckCollect() {
		// Sets the collected icon when a stored row matches the id. It never clears a flag that is
		// already set.
		if (daoImpl == null) {
			daoImpl = new AcTableDaoImpl(this);
		}
		List<CollectAcVO> list = daoImpl.find();
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getId().equals(id)) {
				// 如果已经收藏
				collectBtn.setImageResource(R.drawable.btn_keep_selected);
				isCollect = true;
			}
		}
	}

	/**
	 * 异步接口验证指定的数据是否被收藏过
	 */
	private void checkCollect() {
		// Same signing scheme as the collect request, with the check endpoint's path in place of
		// the collect path.
		String _t_ = "" + (int) (System.currentTimeMillis() / 1000);
		String _s_ = "/collectcheck.php:" + _t_ + ":kumi" + AppData.uid;
		Map<String, String> map = new HashMap<String, String>();
		map.put("_t_", _t_);
		map.put("_s_", UtilMD5Encryption.getMd5Value(_s_));
		map.put("uid", AppData.uid);
		map.put("id", id);
		controller.isCollect(map);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Forwards results to the share dialog's SSO handler, when it has one, so that third-party
		// login can finish.
		super.onActivityResult(requestCode, resultCode, data);
		// SSO 授权回调
		if (shareDialog != null && shareDialog.mSsoHandler != null) {
			shareDialog.mSsoHandler
					.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	/**
	 * 喜欢or不喜欢
	 */
	private void likeAndUnlike() {
		// Disabled until likeSuccess or likeError enables it again, which prevents overlapping
		// like requests.
		fl_like.setEnabled(false);
		Map<String, String> map = new HashMap<String, String>();
		String _t_ = "" + (System.currentTimeMillis() / 1000);
		// This signature has no uid, so liking works without login.
		String _s_ = "/like.php:" + _t_ + ":kumi";
		map.put("_t_", _t_);
		map.put("_s_", UtilMD5Encryption.getMd5Value(_s_));
		map.put("act", "2");
		map.put("id", id);
		if (isLike) {
			map.put("type", "del");
		} else {
			map.put("type", "add");
		}
		controller.like(map);
	}

	/**
	 * 喜欢成功
	 */
	public void likeSuccess() {
		// The count is changed here on the client and is not reloaded. The new icon, background
		// and state follow the action that was just sent.
		fl_like.setEnabled(true);

		if (isLike) {// 取消喜欢
			// Text that cannot be parsed falls back to 1 when unliking and 0 when liking. That
			// shows 0 and 1, and a count of "12" becomes 11 or 13.
			int num = 1;
			try {
				num = Integer.parseInt(tv_like.getText().toString());
			} catch (NumberFormatException e) {
			}
			tv_like.setText(--num + "");
			tv_like.setCompoundDrawablesWithIntrinsicBounds(null,
					getResources().getDrawable(R.drawable.like),
					null, null);
			fl_like.setBackground(getResources().getDrawable(
					R.drawable.special_circle_bg));
			isLike = false;

		} else {// 喜欢
			int num = 0;
			try {
				num = Integer.parseInt(tv_like.getText().toString());
			} catch (NumberFormatException e) {
			}
			tv_like.setText(++num + "");
			tv_like.setCompoundDrawablesWithIntrinsicBounds(null,
					getResources().getDrawable(R.drawable.shoucangxin), null,
					null);
			fl_like.setBackground(getResources().getDrawable(
					R.drawable.special_circle_like_bg));
			isLike = true;
		}
	}

	/**
	 * Enables the button again and leaves the count and state as they were.
	 */
	public void likeError() {
		fl_like.setEnabled(true);
	}

}
