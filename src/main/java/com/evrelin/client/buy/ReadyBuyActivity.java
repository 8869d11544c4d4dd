/*
 * Shows the items of one order and lets the user pay for it with WeChat Pay or Alipay. The order
 * arrives as the intent extra "Data", either a ShoppingTrolleyResult or a CreateOrderResult, and
 * is drawn into the content layout on the first layout pass. Pressing buy sends a signed request
 * through ShoppingTrolleyController, and DataListener hands the reply to the matching payment SDK
 * on a background thread. Payment outcome is confirmed either by the Alipay status code or by a
 * server order-status query, and success opens BuyResultActivity.
 */
package com.evrelin.client.buy;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.example.kumi.R;
import com.evrelin.client.buy.wx.WXBuyResult;
import com.evrelin.client.buy.wx.WXPayManager;
import com.evrelin.client.common.activity.BaseActivity;
import com.evrelin.client.common.constant.AppData;
import com.evrelin.client.common.listener.BaseResultListener;
import com.evrelin.client.other.BindingPhoneActivity;
import com.evrelin.client.other.ReplacePhoneActivity;
import com.evrelin.client.shopping.CreateOrderResult;
import com.evrelin.client.shopping.ShoppingTrolleyController;
import com.evrelin.client.shopping.ShoppingTrolleyResult;
import com.evrelin.client.shopping.StBean;
import com.evrelin.client.uitl.StrUtil;
import com.evrelin.client.uitl.UtilMD5Encryption;
import com.evrelin.client.uitl.UtilSPutil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

public class ReadyBuyActivity extends BaseActivity implements View.OnClickListener {

	TextView total_money;
	ShoppingTrolleyController controller;
	Context context;
	/**
	 * Filled only when the "Data" extra is a ShoppingTrolleyResult; at most one of this and result
	 * is set by initData, and getid prefers this one.
	 */
	ShoppingTrolleyResult trolleyresult;
	LinearLayout content;

	/**
	 * Shared by getData, getWXData and getWXResulteData, each of which clears it before filling
	 * it, so only the latest request's parameters remain.
	 */
	private Map<String, String> map = new HashMap<String, String>();
	ImageView wx_select, zfb_select;
	TextView tel_number, tel_bind_breif;
	/**
	 * Starts on WeChat; toggled by the two selector images and also read by DataListener to decide
	 * how to cast the server reply.
	 */
	boolean select_wx = true;
	View make_out, btn_buy;
	boolean isfist;
	CreateOrderResult result;
	/**
	 * Set just before the WeChat prepay request so that the next onResume, on returning from
	 * WeChat, runs the server-side result check once and clears it.
	 */
	boolean hasgoPayWx = false;

	/****
	 * 支付宝
	 *********************/

	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_CHECK_FLAG = 2;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unused")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				PayResult payResult = new PayResult((String) msg.obj);

				String resultInfo = payResult.getResult();

				String resultStatus = payResult.getResultStatus();

				// 判断resultStatus 为“9000”则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					Toast.makeText(context, "支付成功", Toast.LENGTH_SHORT).show();
					goBuyResulteSuccess();
				} else {
					// 判断resultStatus 为非“9000”则代表可能支付失败，向服务端查询订单结果

					getWXResulteData(getid());

				}
				break;
			}
			case SDK_CHECK_FLAG: {
				Toast.makeText(context, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT)
						.show();
				break;
			}
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_readbuy);
		context = ReadyBuyActivity.this;
		initView();
		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		String tel = AppData.getUserInfoVO().getTel();
		if (TextUtils.isEmpty(tel)) {
			tel_number.setText("暂无绑定");
			tel_bind_breif.setText("去绑定");
		} else {
			// Only 11-character numbers are masked: e.g. "12345678901" keeps substring(0,3) "123"
			// and substring(8) "901", giving "123****901"; any other length is shown unchanged.
			if (tel.length() == 11) {
				String newtel = tel.substring(0, 3) + "****"
						+ tel.substring(8, tel.length());
				tel_number.setText(newtel);

			} else {
				tel_number.setText(tel);
			}
			tel_bind_breif.setText("绑定新手机号码");
		}
		//如果是微信支付，回来后进行结果检查
		if(hasgoPayWx) {
			hasgoPayWx = false;
			// getid may return null here if neither order object was set.
			getWXResulteData(getid());
		}
	}

	/**
	 * Returns the order id sent to the server, taking it from the trolley result first, then from
	 * the created order, and null when neither was passed in.
	 */
	private String getid() {
		if (trolleyresult != null) {
			return trolleyresult.getSucess().id;
		} else if (result != null) {
			return result.success.id;
		}
		return null;
	}

	private void initView() {
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.test).setOnClickListener(this);
		wx_select = (ImageView) findViewById(R.id.wx_select);
		zfb_select = (ImageView) findViewById(R.id.zfb_select);
		total_money = (TextView) findViewById(R.id.total_money);
		wx_select.setOnClickListener(this);
		zfb_select.setOnClickListener(this);
		content = (LinearLayout) findViewById(R.id.content);
		tel_number = (TextView) findViewById(R.id.tel_number);
		tel_bind_breif = (TextView) findViewById(R.id.tel_bind_breif);
		make_out = findViewById(R.id.make_out);
		btn_buy = findViewById(R.id.btn_buy);
		btn_buy.setOnClickListener(this);
		make_out.setOnClickListener(this);
		tel_bind_breif.setOnClickListener(this);
		// Runs on every layout pass for the life of the view; rows are built only while content
		// has no children, so the order is drawn once, and it keeps retrying if there was nothing
		// to add. By the first layout, initData has already set the order fields.
		content.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						if (content.getChildCount() == 0) {
							initOrderView();
						}
					}
				});
	}

	/**
	 * A trolley result adds one row per StBean in its list; a created order adds a single row. The
	 * total label shows the total price followed by the 元 unit.
	 */
	public void initOrderView() {
		if (trolleyresult != null) {
			total_money.setText(trolleyresult.getSucess().totalprice + "元");
			for (int i = 0; i < trolleyresult.getSucess().list.size(); i++) {
				View v = LayoutInflater
						.from(this)
						.inflate(R.layout.item_buy_activity, null, false);
				initOrderData(v, trolleyresult.getSucess().list.get(i));
				content.addView(v);
			}
		}
		if (result != null) {
			total_money.setText(result.success.totalprice + "元");
			View v = LayoutInflater.from(this).inflate(
					R.layout.item_buy_activity, null, false);
			initOrderData(v, result.success);
			content.addView(v);
		}
	}

	/**
	 * Fills one inflated item row from a StBean and wires its arrow to expand or collapse the
	 * row's details.
	 */
	private void initOrderData(View v, StBean bean) {
		ImageView img_hide_show = (ImageView) v
				.findViewById(R.id.img_hide_show);
		TextView order_id = (TextView) v.findViewById(R.id.order_id);
		TextView order_money = (TextView) v.findViewById(R.id.order_money);
		ImageView order_img = (ImageView) v.findViewById(R.id.order_img);
		TextView order_title = (TextView) v.findViewById(R.id.order_title);
		TextView order_brief1 = (TextView) v.findViewById(R.id.order_brief1);
		TextView order_brief2 = (TextView) v.findViewById(R.id.order_brief2);
		TextView order_unipre = (TextView) v.findViewById(R.id.order_unipre);
		TextView order_number = (TextView) v.findViewById(R.id.order_number);
		TextView view = (TextView) v.findViewById(R.id.order_other);
		// The arrow's tag holds its row root so showhideListener can find that row's bottom
		// section.
		img_hide_show.setTag(v);
		order_id.setText(bean.type_sn);
		order_money.setText(bean.totalprice + "元");
		order_brief1.setText(bean.spec_name1 + "：" + bean.timedesc);
		order_brief2.setText(bean.spec_name2 + "：" + bean.name);
		order_title.setText(bean.title);
		order_unipre.setText(bean.unitprice + "元");
		order_number.setText(bean.num);
		ImageLoader.getInstance().displayImage(bean.image_thumb_url, order_img);
		img_hide_show.setOnClickListener(new showhideListener());
	}

	/**
	 * Runs after initView, so the views exist before the order data they will show is loaded.
	 */
	private void initData() {
		controller = new ShoppingTrolleyController(this, new DataListener(this));

		if (getIntent().getSerializableExtra("Data") instanceof ShoppingTrolleyResult) {
			trolleyresult = (ShoppingTrolleyResult) getIntent()
					.getSerializableExtra("Data");
		} else if (getIntent().getSerializableExtra("Data") instanceof CreateOrderResult) {
			result = (CreateOrderResult) getIntent().getSerializableExtra(
					"Data");
		}
	}

	private void initListViewHeader() {

	}

	private void initListViewFooter() {

	}

	private class DataListener extends BaseResultListener {

		public DataListener(BaseActivity act) {
			super(act);
		}

		@Override
		public void onSuccess(Object response) {
			// The payment calls run off the UI thread; Alipay's PayTask.pay blocks until the user
			// finishes, and its result string is passed back through mHandler.
			new Thread() {
				public void run() {
					// The reply type depends on which request was sent: WXBuyResult for the WeChat
					// prepay request, BuyResultVo for the Alipay one.
					if (select_wx) {
						WXBuyResult data = (WXBuyResult) response;
						// Passes the prepay fields from the server's orderList straight to
						// WXPayManager, together with a handler that logs requests and shows a
						// dialog with errStr and errCode for responses of type 5.
						WXPayManager.doPay(context,
								data.success.orderList.partnerid,
								data.success.orderList.prepayid,
								data.success.orderList.packageValue,
								data.success.orderList.noncestr,
								data.success.orderList.timestamp,
								data.success.orderList.sign,
								new IWXAPIEventHandler() {

									@Override
									public void onResp(BaseResp resp) {

										Log.d("test1",
												"onResp " + resp.toString());
										if (resp.getType() == 5) {
											AlertDialog.Builder builder = new AlertDialog.Builder(
													context);
											builder.setMessage("errStr "
													+ resp.errStr + " code = "
													+ resp.errCode);
											builder.show();
										}

									}

									@Override
									public void onReq(BaseReq resp) {
										Log.d("test1",
												"onReq " + resp.toString());
									}
								}, getIntent());

					} else {
						BuyResultVo data = (BuyResultVo) response;
						PayTask alipay = new PayTask(ReadyBuyActivity.this);

						Log.d("test1", "orderInfo = "
								+ data.success.orderInfo);
						String result = alipay.pay(data.success.orderInfo);

						Message msg = new Message();
						msg.what = SDK_PAY_FLAG;
						msg.obj = result;
						mHandler.sendMessage(msg);
					}
				};
			}.start();

			// Here result is the activity's CreateOrderResult field, not the payment result, and
			// it is logged right after the thread is started.
			Log.d("test1", "test1 = " + result);
		}

		@Override
		public void onFailure(String result) {

		}

		@Override
		public void onStart() {
			super.onStart();

		}

		@Override
		public void onServerError(String result) {
			super.onServerError(result);
		}

		@Override
		public void onNetError() {
			super.onNetError();
		}

		@Override
		public void onUrlError() {
			super.onUrlError();
		}

		@Override
		public void onConnectionError() {
			super.onConnectionError();
		}

	}

	/**
	 * Asks the server for Alipay order info (type "1"). The _s_ signature is the MD5 of
	 * "/order.php:" + time + ":kumi" + uid, and time is also sent as _t_ so both sides hash the
	 * same string.
	 */
	private void getData() {
		String uid = UtilSPutil.getInstance(this).getString("uid");
		// Seconds since the epoch as text, e.g. 1700000000123 ms gives "1700000000".
		String time = (int) (System.currentTimeMillis() / 1000) + "";
		String s = "/order.php:" + time + ":kumi" + uid;
		map.clear();
		map.put("act", "16");
		map.put("uid", uid);
		map.put("id", getid());
		map.put("type", "1");
		map.put("_s_", UtilMD5Encryption.getMd5Value(s));
		map.put("_t_", time);
		map.put("android:type", "4");
		controller.getData(map);
	}

	/*************** 获取微信支付数据 *********************/
	private void getWXData() {
		String uid = UtilSPutil.getInstance(this).getString("uid");
		String time = (int) (System.currentTimeMillis() / 1000) + "";
		String s = "/order.php:" + time + ":kumi" + uid;
		map.clear();
		map.put("act", "16");
		map.put("uid", uid);
		map.put("id", getid());
		map.put("type", "2");
		map.put("spbill_create_ip", "127.0.0.1");
		map.put("_s_", UtilMD5Encryption.getMd5Value(s));
		map.put("_t_", time);
		map.put("android:type", "5");
		controller.getData(map);
	}

	/*************** 微信订单结果检查 *********************/
	private void getWXResulteData(String id) {

		String uid = UtilSPutil.getInstance(this).getString("uid");
		String time = (int) (System.currentTimeMillis() / 1000) + "";
		String s = "/order.php:" + time + ":kumi" + uid;
		map.clear();
		map.put("act", "10");
		map.put("uid", uid);
		map.put("id", id);
		map.put("_s_", UtilMD5Encryption.getMd5Value(s));
		map.put("_t_", time);
		map.put("android:type", "0");
		controller.getData(map, new DataListener(this) {
			@Override
			public void onSuccess(Object response) {
				CreateOrderResult result = (CreateOrderResult) response;
				// Status "3" is the only value taken as paid; any other status shows the failure
				// toast.
				if (TextUtils.equals(result.success.status, "3")) {
					Toast.makeText(context, "支付成功", 1000).show();
					goBuyResulteSuccess();
				} else {
					Toast.makeText(context, "支付失败", 1000).show();
				}
			}
		});
	}

	/**
	 * Forwards the same order object to the result screen; if both were set, the created order
	 * would overwrite the trolley result under "Data". Request code 1000.
	 */
	private void goBuyResulteSuccess() {
		Intent intent = new Intent(context, BuyResultActivity.class);
		if (trolleyresult != null)
			intent.putExtra("Data", trolleyresult);
		if (result != null)
			intent.putExtra("Data", result);
		startActivityForResult(intent, 1000);
	}

	/**
	 * Refreshes the phone labels without masking; on return the framework calls onResume after
	 * this, which reapplies the masked form.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		String tel = AppData.getUserInfoVO().getTel();
		if (TextUtils.isEmpty(tel)) {
			tel_number.setText("暂无绑定");
			tel_bind_breif.setText("去绑定");
		} else {
			tel_number.setText(tel);
			tel_bind_breif.setText("绑定新手机号码");
		}
		// Only BuyResultActivity's result code with "exit" true closes this screen too, passing
		// the result on to the caller.
		if (resultCode == BuyResultActivity.RESULT_CODE) {
			if (data.getBooleanExtra("exit", false)) {
				setResult(resultCode, data);
				finish();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.btn_buy:
			// Payment requires a bound phone number; without one only a toast is shown.
			if (!TextUtils.isEmpty(AppData.getUserInfoVO().getTel())) {
				if (select_wx) {
					IWXAPI msgApi = WXAPIFactory.createWXAPI(context, null);
					// hasgoPayWx is set only when WeChat is installed, so the return check in
					// onResume runs only after a real attempt.
					if (msgApi.isWXAppInstalled()) {
						hasgoPayWx = true;
						getWXData();
					} else {
						Toast.makeText(context, "您未安装微信，无法支付", 1000).show();
					}
				} else {
					getData();
				}
			} else {
				Toast.makeText(context, "请先绑定手机号", 1000).show();
			}

			break;
		case R.id.make_out:
		case R.id.tel_bind_breif:
			// With a phone bound, the user is sent to replace it; otherwise to bind one with type
			// "0". Both use request code 100, whose result only triggers the phone label refresh.
			if (!StrUtil.isEmpty(AppData.getUserInfoVO().getTel())) {
				Intent bindingphone = new Intent(context,
						ReplacePhoneActivity.class);
				startActivityForResult(bindingphone, 100);
			} else {
				Intent bindingphone = new Intent(context,
						BindingPhoneActivity.class);
				bindingphone.putExtra("type", "0");
				startActivityForResult(bindingphone, 100);
			}
			break;
		case R.id.wx_select:
			wx_select.setImageResource(R.drawable.select);
			zfb_select.setImageResource(R.drawable.noselect);
			select_wx = true;
			break;
		case R.id.zfb_select:
			wx_select.setImageResource(R.drawable.noselect);
			zfb_select.setImageResource(R.drawable.select);
			select_wx = false;
			break;

		}
	}

	/**
	 * Toggles the bottom section of the row stored in the clicked arrow's tag and swaps the arrow
	 * between down when hidden and up when shown.
	 */
	public class showhideListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			View layout = (View) v.getTag();
			ImageView img_hide_show = (ImageView) v;
			View bottom = layout.findViewById(R.id.bottom);
			if (bottom.getVisibility() == View.VISIBLE) {
				bottom.setVisibility(View.GONE);
				img_hide_show.setImageResource(R.drawable.btn_downarrow);
			} else {
				bottom.setVisibility(View.VISIBLE);
				img_hide_show.setImageResource(R.drawable.btn_uparrow);
			}
		}

	}

}
