/*
 * Shows the details of one item fetched by id and lets the user share, collect, like, call, open
 * the map location or the shop, and join or buy it. onCreate reads the id and asks
 * AcDetailController for the details, and onResume asks again (with an id from a push click if
 * there is one) and refreshes the cart badge. initScreen, errorDeal and the collect and like
 * callbacks are public and never called inside this class, so they are where results come back in.
 * Collect state is kept in a local table when no uid is set and on the server otherwise. The
 * fields data, acVO, tels, isCollect and isLike carry state from the load to later clicks.
 */
package com.evrelin.client.other;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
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
import com.evrelin.client.other.adapter.AcDetailsPagerAdapter;
import com.evrelin.client.other.controller.AcDetailController;
import com.evrelin.client.other.dialog.ShareDialog;
import com.evrelin.client.shopping.CreateOrderActivity;
import com.evrelin.client.shopping.ShoppingCountVo;
import com.evrelin.client.shopping.ShoppingTrolleyActivity;
import com.evrelin.client.shopping.ShoppingTrolleyManager;
import com.evrelin.client.uitl.BasicAnimUtil;
import com.evrelin.client.uitl.DateTool;
import com.evrelin.client.uitl.StrUtil;
import com.evrelin.client.uitl.TextUtils;
import com.evrelin.client.uitl.UtilMD5Encryption;
import com.evrelin.client.uitl.UtilSPutil;
import com.evrelin.client.view.LProgressBar;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

@SuppressLint("NewApi")
public class AcDetailsActivity extends BaseActivity implements
		View.OnClickListener {

	private ScrollView scrollView;
	private LProgressBar progressBar;
	private ImageView backBtn, shareBtn, iv_ad;
	private TextView title, time_status, time_txt, collect_txt, price_txt,
			address_txt, phoneNum_txt, shop_txt, acReminder_txt;
	private RelativeLayout addressNode, callNode, shopNode;
	private ImageView collectBtn;
	private View maskBar;
	private LinearLayout selectedPhotoBar;
	private RelativeLayout joinBtn;
	private RelativeLayout join_layout;
	private LinearLayout ll_content;
	private AcDetailController controller;
	private AcTableDaoImpl daoImpl;// 数据库相关操作
	private TextView tv_join;
	private View add_buy;

	private String address, image, shareUrl, shareDesc, acTitle;
	private CollectAcVO acVO;
	private String lat, lng;
	/**
	 * Starts true so the mask cannot be dismissed until the show animation has ended; the
	 * animation callbacks clear it and a mask click sets it again.
	 */
	private boolean isBusy = true;
	private String id = "";
	/**
	 * Request parameters reused for every details load; only the "id" entry is written, so each
	 * put overwrites the previous id.
	 */
	private Map<String, String> map = new HashMap<String, String>();
	private ImageView[] tip = null;
	/**
	 * Shop id passed to ShopActivity; it keeps "0" until initScreen copies it from the loaded
	 * details.
	 */
	private String shop_id = "0";
	private ShareDialog shareDialog = null;

	/**
	 * Phone numbers from the comma-separated tel field, one per entry, used by callSelected and
	 * the number picker.
	 */
	private String[] tels;

	/**
	 * Whether the item counts as collected; set from the local table, the server check or a
	 * successful toggle, and it decides whether the next click adds or deletes.
	 */
	private boolean isCollect = false;
	/**
	 * True only when onCreate received a non-empty id; back then just finishes, otherwise it goes
	 * to HomeActivity first.
	 */
	private boolean isNormal = false;
	TextView buy_count;
	private View buy_layout;

	private FrameLayout fl_like;
	private TextView tv_like;

	/**
	 * Starts false and is flipped only by likeSuccess, so the first like request always sends
	 * "add".
	 */
	private boolean isLike = false;
	
	private AcDetailsPagerAdapter adapter;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_ac_details);

		// The id extra must be present in the starting intent; onNewIntent replaces it later in
		// the same way.
		id = this.getIntent().getExtras().getString("id");
		controller = new AcDetailController(this);

		// With an empty id no request is sent here and isNormal stays false, which changes what
		// back does and skips the server collect check in init.
		if (!StrUtil.isEmpty(id)) {
			isNormal = true;
			map.put("id", id);
			controller.getData(map);
		}
		init();
	}

	/**
	 * Refreshes the cart count badge; skipped when no user id is set. The result is applied
	 * through runOnUiThread because the callback may arrive off the main thread. A count of "0"
	 * clears and hides the badge, and any other non-empty value such as "3" is shown as is.
	 */
	private void getshoppingData() {
		if (TextUtils.isNull(AppData.uid)) {
			return;
		}
		ShoppingTrolleyManager.getShoppingCount(this, new BaseResultListener(
				currActivity) {
			@Override
			public void onSuccess(Object result) {
				super.onSuccess(result);
				final ShoppingCountVo vo = (ShoppingCountVo) result;
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (vo != null && !TextUtils.isNull(vo.success)) {
							if (android.text.TextUtils.equals(vo.success, "0")) {
								buy_count.setText("");
								buy_count.setVisibility(View.GONE);
							} else {
								buy_count.setText(vo.success);
								buy_count.setVisibility(View.VISIBLE);

							}
						}
					}
				});
			}
		});

	}

	@SuppressWarnings("deprecation")
	private void init() {
		// collectBtn is looked up before the collect check because DBcheckCollect sets its image
		// straight away.
		collectBtn = (ImageView) findViewById(R.id.collectBtn);
		if (StrUtil.isEmpty(AppData.uid)) {// 如果没登陆的话从数据库里查
			DBcheckCollect();
		} else {// 如果登陆的话从服务器查
			// The server check needs an id, so it runs only when onCreate received one.
			if (isNormal)
				checkCollect();
		}

		scrollView = (ScrollView) findViewById(R.id.contentScrollView);
		progressBar = (LProgressBar) findViewById(R.id.loadingBar);

		backBtn = (ImageView) findViewById(R.id.back);
		shareBtn = (ImageView) findViewById(R.id.shareBtn);
		iv_ad = (ImageView) findViewById(R.id.iv_ad);

		title = (TextView) findViewById(R.id.acTitle);

		time_status = (TextView) findViewById(R.id.activity_ac_deyails_time_status);
		time_txt = (TextView) findViewById(R.id.activity_ac_details_time);
		collect_txt = (TextView) findViewById(R.id.activity_ac_details_collect);
		price_txt = (TextView) findViewById(R.id.price);

		addressNode = (RelativeLayout) findViewById(R.id.activity_ac_details_location_layout);
		callNode = (RelativeLayout) findViewById(R.id.activity_ac_details_phone_layout);
		shopNode = (RelativeLayout) findViewById(R.id.activity_ac_details_home_layout);

		address_txt = (TextView) findViewById(R.id.activity_ac_details_location_txt);
		phoneNum_txt = (TextView) findViewById(R.id.activity_ac_details_phone_txt);
		shop_txt = (TextView) findViewById(R.id.activity_ac_details_home_txt);
		acReminder_txt = (TextView) findViewById(R.id.acReminder);

		maskBar = findViewById(R.id.maskBar);
		selectedPhotoBar = (LinearLayout) findViewById(R.id.selectedPhotoBar);
		joinBtn = (RelativeLayout) findViewById(R.id.activity_ac_details_join_layout);

		join_layout = (RelativeLayout) findViewById(R.id.activity_ac_details_join);
		ll_content = (LinearLayout) findViewById(R.id.ll_content);
		tv_join = (TextView) findViewById(R.id.tv_join);

		add_buy = findViewById(R.id.add_buy);
		buy_count = (TextView) findViewById(R.id.buy_count);

		buy_layout = findViewById(R.id.buy_layout);
		add_buy.setOnClickListener(this);

		joinBtn.setOnClickListener(this);
		backBtn.setOnClickListener(this);
		shareBtn.setOnClickListener(this);
		collectBtn.setOnClickListener(this);
		callNode.setOnClickListener(this);
		addressNode.setOnClickListener(this);
		shopNode.setOnClickListener(this);
		maskBar.setOnClickListener(this);
		selectedPhotoBar.setOnClickListener(this);

		fl_like = (FrameLayout) findViewById(R.id.fl_like);
		tv_like = (TextView) findViewById(R.id.tv_like);
		fl_like.setOnClickListener(this);
	}

	/**
	 * 初始化页面
	 * 
	 * @param vo
	 */
	public void initScreen(final AcDetailsVO vo) {
		// Kept in data so the join handler can later read the article type and shopping info.
		data = vo;
		tv_like.setText(vo.getCounts());
		// 数据
		address = vo.getAddress();
		image = vo.getShareImage();
		shareUrl = vo.getShareUrl();
		shareDesc = vo.getShareDesc();
		acTitle = vo.getTitle();
		// acVO is the record written to the local table when a user without a uid collects the
		// item; start and end times are stored as strings of seconds.
		acVO = new CollectAcVO();
		acVO.setId(vo.getId());
		acVO.setType("1");
		acVO.setAddress(vo.getAddress());
		acVO.setTitle(vo.getTitle());
		acVO.setStartTime(vo.getNew_start_date() + "");
		acVO.setEndTime(vo.getNew_end_date() + "");
		acVO.setLat(vo.getLat());
		acVO.setLng(vo.getLng());
		acVO.setPrice(vo.getPrice());
		acVO.setImage(vo.getImage());
		acVO.setLike(vo.getCounts());
		acVO.setOld_price(vo.getOld_price());
		acVO.setHottype(vo.getHottype());

		lat = vo.getLat();
		lng = vo.getLng();
		shop_id = vo.getShop_id();

		progressBar.setVisibility(View.GONE);
		scrollView.setVisibility(View.VISIBLE);
		join_layout.setVisibility(View.VISIBLE);

		title.setText(vo.getTitle());
		// Article type "1" is a sign-up item: the cart button is hidden and join stays enabled.
		// Any other type, or no type, is a purchase: with shopping info the button reads as buy
		// and the cart is shown, and without it the join area is hidden (typed) or only the cart
		// is hidden (untyped).
		if (!StrUtil.isEmpty(vo.getArticle_type())) {
			if (vo.getArticle_type().equals("1")) {
				buy_layout.setVisibility(View.GONE);
				joinBtn.setEnabled(true);
			} else {
				if (vo.getShoppingVo() != null) {
					joinBtn.setEnabled(true);
					join_layout.setVisibility(View.VISIBLE);
					tv_join.setText("立即购买");
					buy_layout.setVisibility(View.VISIBLE);
				} else {
					join_layout.setVisibility(View.GONE);
					joinBtn.setEnabled(false);
				}
			}
		} else {
			if (vo.getShoppingVo() != null) {
				joinBtn.setEnabled(true);
				join_layout.setVisibility(View.VISIBLE);
				tv_join.setText("立即购买");
				buy_layout.setVisibility(View.VISIBLE);
			} else {
				buy_layout.setVisibility(View.GONE);
			}
		}

		// Times are compared in seconds. An ended item disables join and relabels it even when the
		// block above set the buy label. When the current second equals the start or end exactly,
		// none of the three checks match and the status keeps its layout text.
		if (System.currentTimeMillis() / 1000 > vo.getNew_end_date()) {
			time_status.setText("已经结束：");
			tv_join.setText("已经结束");
			joinBtn.setEnabled(false);
			joinBtn.setBackgroundColor(getResources().getColor(
					R.color.join_ac_btn_down));
		}
		if (System.currentTimeMillis() / 1000 < vo.getNew_start_date()) {
			time_status.setText("尚未开始：");
		}
		if (System.currentTimeMillis() / 1000 > vo.getNew_start_date()
				&& System.currentTimeMillis() / 1000 < vo.getNew_end_date()) {
			time_status.setText("正在进行：");
		}
		// Appending "000" to the seconds string turns it into milliseconds for DateTool, for
		// example 1500000000 becomes "1500000000000".
		time_txt.setText(DateTool.format((vo.getNew_start_date() + "000"),
				"yyyy年MM月dd日")
				+ " - "
				+ DateTool.format((vo.getNew_end_date() + "000"),
						"yyyy年MM月dd日"));
		collect_txt.setText(vo.getFav() + "人已收藏");
		// The description price is shown unless price is "0" or the description is "0.00", in
		// which case the free label is used; nothing is set when the description is empty.
		if (!StrUtil.isEmpty(vo.getPricedesc())) {
			if (!"0".equals(vo.getPrice()) && !"0.00".equals(vo.getPricedesc()))
				price_txt.setText("价格参考：    " + vo.getPricedesc());
			else
				price_txt.setText("价格参考：    免费");
		}
		address_txt.setText(vo.getAddress());
		if (!TextUtils.isNull(vo.getTel())) {
			phoneNum_txt.setText(vo.getTel());
		} else {
			phoneNum_txt.setText("暂无联系方式");
		}

		if (!StrUtil.isEmpty(vo.getShop_name())) {
			shopNode.setVisibility(View.VISIBLE);
			shop_txt.setText(vo.getShop_name());
		} else {
			shopNode.setVisibility(View.GONE);
		}

		acReminder_txt.setText(vo.getReminder());
		if (!TextUtils.isNull(vo.getTel())) {
			// For example "123,456" gives two numbers, so a phone tap opens the picker instead of
			// dialling directly.
			tels = vo.getTel().split(",");
			initTelMenu();
		}
		final String[] imgs = vo.getUrls();
		if (imgs != null && imgs.length > 0) {
			// Only the first URL is shown in the header image.
			imageLoader.displayImage(imgs[0], iv_ad, options);
		}
		if (vo.getContent() != null && vo.getContent().size() > 0) {
			// Cleared before refilling so a second load (onCreate and onResume both request data)
			// does not repeat blocks; when the new content is empty the old views stay.
			ll_content.removeAllViews();
			// Each content block adds its title, then its description, both as 13sp text, then its
			// images in list order.
			for (int i = 0; i < vo.getContent().size(); i++) {
				AcContentVO contentVO = vo.getContent().get(i);
				if (contentVO.getTitle() != null) {
					TextView textView = new TextView(this);
					textView.setText(contentVO.getTitle());
					textView.setTextColor(getResources().getColor(
							R.color.ac_details_color));
					textView.setTextSize(13);
					ll_content.addView(textView);
				}
				if (contentVO.getDescription() != null) {
					TextView textView = new TextView(this);
					textView.setText(contentVO.getDescription());
					textView.setTextColor(getResources().getColor(
							R.color.ac_details_color));
					textView.setTextSize(13);
					ll_content.addView(textView);
				}
				if (contentVO.getUrls() != null
						&& contentVO.getUrls().size() > 0) {
					List<ImageVO> list = contentVO.getUrls();
					for (int j = 0; j < list.size(); j++) {
						// Images fill the width with height from their aspect ratio, 15 pixels
						// apart, and load through the shared options.
						ImageView imageView = new ImageView(this);
						imageView.setScaleType(ImageView.ScaleType.FIT_XY);
						imageView.setAdjustViewBounds(true);
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT,
								LinearLayout.LayoutParams.WRAP_CONTENT);
						params.setMargins(0, 15, 0, 0);
						imageView.setLayoutParams(params);
						imageLoader.displayImage(list.get(j).getUrl(),
								imageView, options);
						ll_content.addView(imageView);
					}
				}
			}
		}

	}

	/**
	 * 手机
	 */
	private void initTelMenu() {
		// One row per number; the number is stored as the row's tag so the telItem click can dial
		// it without looking it up again.
		selectedPhotoBar.removeAllViews();
		for (String t : tels) {
			View v = getLayoutInflater().inflate(R.layout.tel_item_view,
					selectedPhotoBar, false);
			TextView tv = (TextView) v.findViewById(R.id.telItem);
			tv.setOnClickListener(this);
			tv.setText(t);
			tv.setTag(t);
			selectedPhotoBar.addView(v);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back:
			if (isNormal)
				finishAnim(this);
			else {
				intent(HomeActivity.class);
				finish();
			}
			break;
		case R.id.shareBtn:
			if (shareDialog == null) {
				shareDialog = new ShareDialog(this);
			}
			shareDialog.setShare(image, shareUrl, shareDesc, acTitle);
			shareDialog.show();
			break;
		// Without a uid the toggle is applied to the local table and the icon at once. With a uid
		// a signed request is sent and the button stays disabled until collectSuccess or
		// CollectError enables it.
		case R.id.collectBtn:
			if (StrUtil.isEmpty(AppData.uid)) {
				if (!isCollect) {
					if (acVO != null) {
						daoImpl.insert(acVO);
						showToast("添加喜欢成功");
						collectBtn.setImageResource(R.drawable.btn_keep_selected);
						isCollect = true;
					}
				} else {
					if (acVO != null) {
						// Deletes by the current id, not by the stored record, so every row with
						// that id goes.
						daoImpl.delete("id = ?", new String[] { id });
						collectBtn.setImageResource(R.drawable.btn_keep);
						showToast("取消喜欢成功");
						isCollect = false;
					}
				}
			} else {
				Map<String, String> map = new HashMap<String, String>();
				// The signature is the MD5 of the path, a colon, the timestamp in seconds, a
				// colon, then the fixed text followed by the uid; the same timestamp is sent in
				// "_t_".
				String time = (int) (System.currentTimeMillis() / 1000) + "";
				String _s_ = "/collectinfo.php" + ":" + time + ":kumi"
						+ AppData.uid;
				map.put("_t_", time);
				map.put("_s_", UtilMD5Encryption.getMd5Value(_s_));
				map.put("uid", AppData.uid);
				map.put("id", id);
				map.put("type", "1");
				if (isCollect) {
					map.put("act", "del");
				} else {
					map.put("act", "add");
				}

				controller.collectData(map);
				collectBtn.setEnabled(false);
			}
			break;
		case R.id.fl_like:// 喜欢或者取消喜欢

			likeAndUnlike();
			break;
		case R.id.activity_ac_details_location_layout:
			Bundle bundle = new Bundle();
			bundle.putString("lat", lat);
			bundle.putString("lng", lng);
			bundle.putString("address", address);
			bundle.putString("title", acTitle);
			intent(ShopLocActivity.class, bundle);
			break;
		case R.id.activity_ac_details_phone_layout:
			callSelected();
			break;
		case R.id.activity_ac_details_home_layout:
			Bundle shopBundle = new Bundle();
			shopBundle.putString("id", shop_id);
			intent(ShopActivity.class, shopBundle);
			break;
		case R.id.add_buy:
			// This check reads the uid from UtilSPutil, while the other login checks read
			// AppData.uid.
			if (TextUtils.isNull((UtilSPutil.getInstance(view.getContext())
					.getString("uid")))) {
				showToast("请登录!");
				Bundle dBundle1 = new Bundle();
				dBundle1.putInt("action", 1);
				intent(LoginActivity.class, dBundle1);
				return;
			}
			Intent intent = new Intent(this, ShoppingTrolleyActivity.class);
			this.startActivity(intent);
			break;
		case R.id.activity_ac_details_join_layout:// 参与活动
			if (StrUtil.isEmpty(AppData.uid)) {
				Bundle dBundle = new Bundle();
				dBundle.putInt("action", 1);
				intent(LoginActivity.class, dBundle);
				showToast("请登录!");
			} else {
				// Type "1" items need completed user info and a phone number before SignUpActivity
				// opens with the id; otherwise InfoActivity opens. Other types and untyped items
				// open CreateOrderActivity with the whole details object, but only when shopping
				// info is present.
				if (!StrUtil.isEmpty(data.getArticle_type())) {
					if (data.getArticle_type().equals("1")) {
						if (AppData.isInfoComplete()
								&& (!android.text.TextUtils.isEmpty(AppData
										.getUserInfoVO().getTel()))) {
							Bundle dBundle = new Bundle();
							dBundle.putString("id", id);
							intent(SignUpActivity.class, dBundle);
						} else {
							intent(InfoActivity.class);
							showToast("请补全信息");
						}

					} else {
						// 购买
						if (data.getShoppingVo() != null) {
							Intent it = new Intent(view.getContext(),
									CreateOrderActivity.class);
							it.putExtra("data", data);
							startActivity(it);
						}

					}
				} else {
					// 购买
					if (data.getShoppingVo() != null) {
						Intent it = new Intent(view.getContext(),
								CreateOrderActivity.class);
						it.putExtra("data", data);
						startActivity(it);
					}

				}

			}
			break;
		case R.id.maskBar:
			// Ignored while an animation is running, so a quick second tap cannot start a hide
			// before the show has finished.
			if (!isBusy) {
				isBusy = true;
				hideSelectedBar();
			} else {
				showToast("您的操作过于频繁！");
			}
			break;
		case R.id.telItem:
			String t = String.valueOf(view.getTag());
			call(t);
			break;
		default:
			break;
		}
	}

	/**
	 * Failure of the server collect check leaves the button disabled.
	 */
	public void isCollectError() {
		collectBtn.setEnabled(false);
	}

	public void isCollectSuccess(IsCollectVO vo) {
		isCollect = vo.isCollect();
		if (isCollect) {
			collectBtn.setImageResource(R.drawable.btn_keep_selected);
		} else {
			collectBtn.setImageResource(R.drawable.btn_keep);
		}
	}

	public void CollectError() {
		collectBtn.setEnabled(true);
	}

	/**
	 * The stored flag still holds the state before the request, so it decides which way the toggle
	 * went and is then inverted.
	 */
	public void collectSuccess() {
		collectBtn.setEnabled(true);
		if (isCollect) {
			showToast("取消喜欢成功");
			collectBtn.setImageResource(R.drawable.btn_keep);
			isCollect = false;
		} else {
			isCollect = true;
			showToast("添加喜欢成功");
			collectBtn.setImageResource(R.drawable.btn_keep_selected);
		}
	}

	/** 打电话 */
	private void call(String t) {
		Uri uri = Uri.parse("tel:" + t);
		Intent it = new Intent(Intent.ACTION_DIAL, uri);
		startActivity(it);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}

	/**
	 * Does nothing without numbers; one number dials directly and more show the picker.
	 */
	private void callSelected() {
		if (tels != null && tels.length > 0) {
			if (tels.length == 1) {
				call(tels[0]);
			} else {
				showSelectedBar();
			}
		}
	}

	private void showSelectedBar() {
		maskBar.setVisibility(View.VISIBLE);
		// Mask fades in over 200 ms while the picker slides up from one self-height below over 260
		// ms; only the slide's end clears isBusy.
		BasicAnimUtil.animAlpha(maskBar, 0f, 1f, new BasicAnimUtil.AnimParams(200L));

		selectedPhotoBar.setVisibility(View.VISIBLE);
		BasicAnimUtil.animTranslate(selectedPhotoBar,
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f,
				new BasicAnimUtil.AnimParams(260L) {
					@Override
					public void onAnimationEnd() {
						isBusy = false;
					}
				});
	}

	private void hideSelectedBar() {
		// Skipped when the mask is already gone; the views are set to GONE only when each
		// animation ends.
		if (maskBar.getVisibility() != View.GONE) {
			BasicAnimUtil.animAlpha(maskBar, 1f, 0f, new BasicAnimUtil.AnimParams(200L) {
				@Override
				public void onAnimationEnd() {
					maskBar.setVisibility(View.GONE);
				}
			});

			BasicAnimUtil.animTranslate(selectedPhotoBar,
					Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
					0f, Animation.RELATIVE_TO_SELF, 0f,
					Animation.RELATIVE_TO_SELF, 1f, new BasicAnimUtil.AnimParams(260L) {
						@Override
						public void onAnimationEnd() {
							selectedPhotoBar.setVisibility(View.GONE);
							isBusy = false;
						}
					});
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		// Back first closes an open number picker, without checking isBusy; otherwise it behaves
		// like the back button, and key repeats fall through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			if (maskBar != null && maskBar.getVisibility() == View.VISIBLE) {
				hideSelectedBar();
			} else if (!isNormal) {
				intent(HomeActivity.class);
				finish();
			} else
				finishAnim(this);
			result = true;
		} else
			result = super.onKeyDown(keyCode, event);
		return result;
	}

	public void errorDeal() {
		progressBar.setVisibility(View.GONE);
	}

	@Override
	public void onPause() {
		super.onPause();
		XGPushManager.onActivityStoped(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// A non-null result means the screen was opened from a push click; its custom content is
		// parsed as JSON and its "id" field replaces the current id before reloading. Empty custom
		// content returns early, so neither the reload nor the cart refresh runs.
		XGPushClickedResult click = XGPushManager.onActivityStarted(this);
		if (click != null) {
			String customContent = click.getCustomContent();
			if (customContent == null || customContent.length() == 0) {
				return;
			}

			try {
				JSONObject jsonObject = new JSONObject(customContent);
				id = jsonObject.getString("id");
				map.put("id", id);
				controller.getData(map);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// Normal resume reloads with the current id, which onNewIntent may have replaced just
			// before.
			map.put("id", id);
			controller.getData(map);
		}
		getshoppingData();
	}

	/**
	 * Creates the table helper on first use and marks the item collected if any stored row has the
	 * current id.
	 */
	private void DBcheckCollect() {
		if (daoImpl == null)
			daoImpl = new AcTableDaoImpl(this);
		List<CollectAcVO> list = this.daoImpl.find();
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getId().equals(id)) {
				collectBtn.setImageResource(R.drawable.btn_keep_selected);
				isCollect = true;
			}
		}
	}

	private void checkCollect() {
		// Signed like the collect request, with the check path in place of the collect path.
		String time = (int) (System.currentTimeMillis() / 1000) + "";
		String _s_ = "/collectcheck.php" + ":" + time + ":kumi" + AppData.uid;
		Map<String, String> map = new HashMap<String, String>();
		map.put("_t_", time);
		map.put("_s_", UtilMD5Encryption.getMd5Value(_s_));
		map.put("uid", AppData.uid);
		map.put("id", id);

		controller.isCollect(map);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		// Android calls onResume after this, so the new id is the one loaded there.
		id = this.getIntent().getExtras().getString("id");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes results on to the share dialog's sign-on handler when one exists.
		if (shareDialog != null && shareDialog.mSsoHandler != null) {
			shareDialog.mSsoHandler.authorizeCallBack(requestCode, resultCode,
					data);
		}

	}

	/** 喜欢或者取消喜欢 */
	private void likeAndUnlike() {
		// Disabled until likeSuccess or likeError enables it again, which blocks a second request
		// in flight.
		fl_like.setEnabled(false);
		Map<String, String> map = new HashMap<String, String>();
		String _t_ = System.currentTimeMillis() / 1000 + "";
		// Unlike the collect signatures this one has no uid after the fixed text.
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

	public void likeSuccess() {
		fl_like.setEnabled(true);
		// Removing a like falls back to 1 when the count text is not a number, so "abc" becomes
		// "0"; "5" becomes "4", and "0" stays "0" because the count is not lowered below zero.
		if (isLike) {// 当前是喜欢的点击后
			int num = 1;
			try {
				num = Integer.parseInt(tv_like.getText().toString());
			} catch (NumberFormatException e) {
			}
			if (num > 0) {
				tv_like.setText((num - 1) + "");
			}
			tv_like.setCompoundDrawablesWithIntrinsicBounds(null,
					getResources().getDrawable(R.drawable.like), null, null);
			fl_like.setBackground(getResources().getDrawable(
					R.drawable.special_circle_bg));
			isLike = false;
		} else {
			// Adding a like falls back to 0, so unreadable text becomes "1" and "7" becomes "8".
			int num = 0;
			try {
				num = Integer.parseInt(tv_like.getText().toString());
			} catch (NumberFormatException e) {
			}
			tv_like.setText((num + 1) + "");
			tv_like.setCompoundDrawablesWithIntrinsicBounds(
					null,
					getResources().getDrawable(
							R.drawable.shoucangxin),
					null, null);
			fl_like.setBackground(getResources().getDrawable(
					R.drawable.special_circle_like_bg));

			isLike = true;
		}
	}

	public void likeError() {
		fl_like.setEnabled(true);
	}
	
	/**
	 * Loading, empty-URI and failure states all show the same placeholder; images are cached in
	 * memory and on disk and decoded as RGB_565, which uses two bytes per pixel instead of four.
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder()
	 		.showImageOnLoading(R.drawable.ad_bg)
			.showImageForEmptyUri(R.drawable.ad_bg)
			.showImageOnFail(
					R.drawable.ad_bg)
			.resetViewBeforeLoading(true).delayBeforeLoading(1000)
			.cacheInMemory(true).cacheOnDisk(true).considerExifParams(false)
			.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
			.bitmapConfig(Bitmap.Config.RGB_565).build();
	/**
	 * Null until initScreen runs.
	 */
	AcDetailsVO data;

}
