/*
 * Lets the user pick one option from each of two option levels of the item passed in the "data"
 * extra, choose a quantity, and then either add it to the shopping trolley or create an order.
 * Level-one chips are built once the first container has been laid out, because the row-wrapping
 * code needs its measured width. Clicking a level-one chip rebuilds the level-two chips and clicks
 * the first one, which refreshes unit price, stock and total. selectpos1 and selectpos2 hold the
 * current indices and are read by the quantity buttons and by both submit actions, which send
 * signed form maps through the shared ShoppingTrolleyController.
 */
package com.evrelin.client.shopping;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.kumi.R;
import com.evrelin.base.vo.AcDetailsVO;
import com.evrelin.client.buy.BuyResultActivity;
import com.evrelin.client.buy.ReadyBuyActivity;
import com.evrelin.client.common.activity.BaseActivity;
import com.evrelin.client.common.constant.AppData;
import com.evrelin.client.common.listener.BaseResultListener;
import com.evrelin.client.uitl.TextUtils;
import com.evrelin.client.uitl.UtilKumi;
import com.evrelin.client.uitl.UtilMD5Encryption;
import com.evrelin.client.uitl.UtilSPutil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CreateOrderActivity extends BaseActivity implements View.OnClickListener {
	TextView sp_gg_1;
	ViewGroup ll_gg_content_1;
	TextView sp_gg_2;
	ViewGroup ll_gg_content_2;
	Context context;
	TextView money_unit;
	TextView shop_total;
	TextView shop_total_monney;
	TextView add_buy_tv;
	View tv_join;
	View tv_join_buy;
	View tv_add_order;
	ShoppingTrolleyController controller;
	TextView number;
	/**
	 * Chip views in index order; each chip's tag is its index, so the click listeners can restyle
	 * the list by position.
	 */
	ArrayList<View> list_layout_1 = new ArrayList<View>();
	ArrayList<View> list_layout_2 = new ArrayList<View>();
	/**
	 * Both indices stay -1 until the default clicks run after the first layout; anything that
	 * indexes the lists with them needs those clicks to have happened.
	 */
	int selectpos1 = -1;
	int selectpos2 = -1;
	private AcDetailsVO data;
	/**
	 * Reused by every request: each builder clears it first, so no key from an earlier request is
	 * sent again.
	 */
	private Map<String, String> map = new HashMap<String, String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_createorder);
		context = this;
		// initView must run before initData, because initData writes text into the views that
		// initView looks up.
		initView();
		initData();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes the trolley badge each time the screen comes back to the front, for example
		// after returning from ShoppingTrolleyActivity.
		getshoppingData();

	}

	private void onaddOrder() {

		// Takes the id of the selected level-two item; with either index still at -1, list.get
		// throws.
		String id = data.getShoppingVo().list.get(selectpos1).list.get(selectpos2).id;
		String num = number.getText().toString();
		createOrder(id, num);

	}

	private void getshoppingData() {
		// Without a stored uid the badge is left untouched and no request is sent.
		if (!TextUtils.isNull(AppData.uid)) {
			ShoppingTrolleyManager.getShoppingCount(CreateOrderActivity.this, new BaseResultListener(currActivity) {

				@Override
				public void onSuccess(final Object result) {
					super.onSuccess(result);
					final ShoppingCountVo vo = (ShoppingCountVo) result;
					// The result is applied through runOnUiThread, so the badge is only changed on
					// the UI thread.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// A null result or an empty success value leaves the badge as it is;
							// "0" hides it, and any other value is shown as the count.
							if (vo != null && !TextUtils.isNull(vo.success)) {
								if (vo.success.equals("0")) {
									add_buy_tv.setText("");
									add_buy_tv.setVisibility(View.GONE);
								} else {
									add_buy_tv.setText(vo.success);
									add_buy_tv.setVisibility(View.VISIBLE);
								}
							}
						}
					});
				}

			});

		}

	}

	private void createOrder(String ids, String num) {
		String uid = UtilSPutil.getInstance(CreateOrderActivity.this).getString("uid");
		// Seconds since the epoch, cast to int; for example 123456789 ms gives "123456".
		String time = ((int) (System.currentTimeMillis() / 1000)) + "";
		// The signature input joins the order path, the same seconds value and the uid behind a
		// fixed prefix; _t_ must carry that same value, so both come from the single time read
		// above.
		String s = "/order.php:" + time + ":" + "kumi" + uid;
		map.clear();
		// act "1" creates an order, while addTrolley sends "2" with the same signing.
		map.put("act", "1");
		map.put("uid", uid);
		map.put("num", num);
		map.put("id", ids);
		map.put("_s_", UtilMD5Encryption.getMd5Value(s));
		map.put("_t_", time);
		map.put("android:type", "0");
		// The one-argument call passes no listener of its own; the DataListener given to the
		// controller's constructor opens ReadyBuyActivity on success.
		controller.getData(map);
	}

	private void addShoppingTrolley() {
		String id = data.getShoppingVo().list.get(selectpos1).list.get(selectpos2).id;
		String num = number.getText().toString();
		addTrolley(id, num);
	}

	private void addTrolley(String ids, String num) {
		String uid = UtilSPutil.getInstance(CreateOrderActivity.this).getString("uid");
		String time = ((int) (System.currentTimeMillis() / 1000)) + "";
		String s = "/order.php:" + time + ":" + "kumi" + uid;
		map.clear();
		map.put("act", "2");
		map.put("uid", uid);
		map.put("num", num);
		map.put("id", ids);
		map.put("_s_", UtilMD5Encryption.getMd5Value(s));
		map.put("android:type", "3");

		map.put("_t_", time);
		// Unlike createOrder, this request has its own listener, so success only refreshes the
		// badge count instead of opening the order screen.
		controller.getData(map, new BaseResultListener(this) {

			@Override
			public void onSuccess(Object result) {
				super.onSuccess(result);
				getshoppingData();

			}

			@Override
			public void onFailure(String result) {
				super.onFailure(result);

			}

		});
	}

	private void initView() {
		findViewById(R.id.back).setOnClickListener(this);
		sp_gg_1 = (TextView) findViewById(R.id.sp_gg_1);
		ll_gg_content_1 = (ViewGroup) findViewById(R.id.ll_gg_content_1);
		sp_gg_2 = (TextView) findViewById(R.id.sp_gg_2);
		ll_gg_content_2 = (ViewGroup) findViewById(R.id.ll_gg_content_2);
		// The global layout callback fires on every layout pass and is never removed; the
		// empty-container check makes it build the chips only on the first pass, once the width is
		// known.
		ll_gg_content_1.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				if (ll_gg_content_1.getChildCount() == 0) {
					createLayout();
					// Clicking the first level-one chip also rebuilds the level-two chips and
					// clicks the first one, so the next line repeats that level-two click; both
					// need the lists to be non-empty.
					dispathLayout1defultSelect();
					dispathLayout2defultSelect();
				}
			}
		});
		money_unit = (TextView) findViewById(R.id.money_unit);
		shop_total = (TextView) findViewById(R.id.shop_total);
		shop_total_monney = (TextView) findViewById(R.id.shop_total_monney);
		tv_join = findViewById(R.id.add_buy_layout);
		tv_join.setOnClickListener(this);
		add_buy_tv = (TextView) findViewById(R.id.add_buy_tv);
		tv_join_buy = findViewById(R.id.tv_join_buy);
		tv_join_buy.setOnClickListener(this);
		tv_add_order = findViewById(R.id.tv_add_order);
		tv_add_order.setOnClickListener(this);
		number = (TextView) findViewById(R.id.number);
		findViewById(R.id.down).setOnClickListener(this);
		findViewById(R.id.up).setOnClickListener(this);
	}

	private void dispathLayout1defultSelect() {
		list_layout_1.get(0).performClick();
	}

	private void dispathLayout2defultSelect() {
		list_layout_2.get(0).performClick();
	}

	/**
	 * Wraps level-one chips into rows: sum adds each chip's text width plus 20dp and 10dp, and a
	 * chip joins the current row while sum stays below the container width. If dip2px gives 40 and
	 * 20, width 600 and text widths 200, 200 and 100 give sums 260, 520 and 680, so the third chip
	 * starts a new row and sum restarts at 160.
	 */
	private void createLayout() {
		int width = ll_gg_content_1.getWidth();
		float sum = 0;
		LinearLayout linearlayout = new LinearLayout(context);
		LinearLayout.LayoutParams toplp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		toplp.setMargins(0, UtilKumi.dip2px(10), 0, 0);
		int padding = UtilKumi.dip2px(20);
		for (int i = 0; i < data.getShoppingVo().list.size(); i++) {
			View v = getTextView();

			list_layout_1.add(v);
			TextView tv = (TextView) v.findViewById(R.id.tv);
			tv.setText(data.getShoppingVo().list.get(i).name);

			sum = tv.getPaint().measureText(data.getShoppingVo().list.get(i).name) + sum + padding + UtilKumi.dip2px(10);
			v.setOnClickListener(layout1);
			v.setTag(Integer.valueOf(i));
			if (sum < width) {
				linearlayout.addView(v);
				// The chip was inflated with no parent, so its LayoutParams only exist once
				// addView has given it LinearLayout defaults.
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) v.getLayoutParams();

				// Chips after the first in a row get a 20dp left gap; a chip that opens a new row
				// goes through the else branch and gets none.
				if (i != 0)
					lp.setMargins(padding, 0, 0, 0);

				// The first row is attached only once, when its first chip is added; later rows
				// are attached as they are created.
				if (linearlayout.getParent() == null)
					ll_gg_content_1.addView(linearlayout, toplp);
			} else {
				sum = tv.getPaint().measureText(data.getShoppingVo().list.get(i).name) + padding + UtilKumi.dip2px(10);
				linearlayout = new LinearLayout(context);
				linearlayout.addView(v);
				ll_gg_content_1.addView(linearlayout, toplp);
			}

		}

	}

	// 点中之后的处理
	private View.OnClickListener layout1 = new View.OnClickListener() {

		// Marks the tapped level-one chip white on the selected background and greys the rest,
		// then rebuilds the level-two chips for it and clicks the first one, so selectpos2 goes
		// back to 0 and the price fields follow.
		@Override
		public void onClick(View v) {
			int pos = (Integer) v.getTag();
			selectpos1 = pos;
			for (int i = 0; i < list_layout_1.size(); i++) {
				View curView = list_layout_1.get(i);
				TextView tv = (TextView) curView.findViewById(R.id.tv);
				if (i == pos) {
					curView.setBackgroundResource(R.drawable.biankuang_createorder);
					tv.setTextColor(0xffffffff);
					createLayout2(pos);
					dispathLayout2defultSelect();
				} else {
					curView.setBackgroundResource(R.drawable.biankuang_createorder_noselect);
					tv.setTextColor(0xffadadad);
				}
			}

		}
	};
	// 点中之后的处理
	private View.OnClickListener layout2 = new View.OnClickListener() {

		// Restyles the level-two chips the same way, then recalculates stock and price for the
		// current pair of indices.
		@Override
		public void onClick(View v) {
			int pos = (Integer) v.getTag();
			selectpos2 = pos;
			for (int i = 0; i < list_layout_2.size(); i++) {
				View curView = list_layout_2.get(i);
				TextView tv = (TextView) curView.findViewById(R.id.tv);

				if (i == pos) {
					curView.setBackgroundResource(R.drawable.biankuang_createorder);
					tv.setTextColor(0xffffffff);
				} else {
					curView.setBackgroundResource(R.drawable.biankuang_createorder_noselect);
					tv.setTextColor(0xffadadad);
				}
			}
			changeorderUnit(selectpos1, selectpos2);

		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result carrying BuyResultActivity.RESULT_CODE with exit set to true is forwarded
		// unchanged to this activity's caller, and then this screen closes.
		if (resultCode == BuyResultActivity.RESULT_CODE) {
			if (data.getBooleanExtra("exit", false)) {
				setResult(resultCode, data);
				finish();
			}
		}
	}

	// 修改可购买库存
	private void changeorderUnit(int select1, int select2) {
		// Clamps the quantity down to the new item's stock: a quantity of 5 with surcounts "3"
		// becomes 3, and the total is then unit price times 3. Both values are parsed from
		// strings, so non-numeric text throws NumberFormatException.
		int num2 = Integer.valueOf(number.getText().toString());
		int surcounts = Integer.valueOf(data.getShoppingVo().list.get(select1).list.get(select2).surcounts);

		if (num2 > surcounts) {
			number.setText(surcounts + "");
		}
		money_unit.setText(data.getShoppingVo().list.get(select1).list.get(select2).unitprice + "元");
		shop_total.setText(data.getShoppingVo().list.get(select1).list.get(select2).surcounts);
		// The total is read back from the possibly clamped quantity.
		double total = Double.valueOf(data.getShoppingVo().list.get(select1).list.get(select2).unitprice)
				* Integer.valueOf(number.getText().toString());
		shop_total_monney.setText(UtilKumi.ToPaint(total) + "元");

	}

	/**
	 * Same row wrapping as createLayout, but it uses the titles of the items under level-one entry
	 * pos. It clears the old chips and list first, so tags again match indices from 0.
	 */
	private void createLayout2(int pos) {
		int width = ll_gg_content_2.getWidth();
		ll_gg_content_2.removeAllViews();
		list_layout_2.clear();
		float sum = 0;
		LinearLayout linearlayout = new LinearLayout(context);
		LinearLayout.LayoutParams toplp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		toplp.setMargins(0, UtilKumi.dip2px(10), 0, 0);
		int padding = UtilKumi.dip2px(20);
		for (int i = 0; i < data.getShoppingVo().list.get(pos).list.size(); i++) {
			View v = getTextView();
			list_layout_2.add(v);
			TextView tv = (TextView) v.findViewById(R.id.tv);
			tv.setText(data.getShoppingVo().list.get(pos).list.get(i).title);
			v.setOnClickListener(layout2);
			v.setTag(Integer.valueOf(i));
			sum = tv.getPaint().measureText(data.getShoppingVo().list.get(pos).list.get(i).title) + sum + padding + UtilKumi.dip2px(10);
			if (sum < width) {
				linearlayout.addView(v);
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) v.getLayoutParams();

				if (i != 0)
					lp.setMargins(padding, 0, 0, 0);

				if (linearlayout.getParent() == null)
					ll_gg_content_2.addView(linearlayout, toplp);
			} else {
				sum = tv.getPaint().measureText(data.getShoppingVo().list.get(pos).list.get(i).title) + padding + UtilKumi.dip2px(10);
				linearlayout = new LinearLayout(context);
				linearlayout.addView(v);
				ll_gg_content_2.addView(linearlayout, toplp);
			}
		}
	}

	private View getTextView() {
		return LayoutInflater.from(context).inflate(R.layout.createorder_textview, null, false);
	}

	/**
	 * The extra must hold a shopping VO with at least one level-one entry that has at least one
	 * item; these first values are shown without the 元 suffix until the default clicks run
	 * changeorderUnit.
	 */
	private void initData() {
		this.data = (AcDetailsVO) getIntent().getSerializableExtra("data");
		controller = new ShoppingTrolleyController(CreateOrderActivity.this, new DataListener(this));
		sp_gg_1.setText(data.getShoppingVo().spec_name1);
		sp_gg_2.setText(data.getShoppingVo().spec_name2);
		money_unit.setText(data.getShoppingVo().list.get(0).list.get(0).unitprice);
		shop_total.setText(data.getShoppingVo().list.get(0).list.get(0).surcounts);
		shop_total_monney.setText(data.getShoppingVo().list.get(0).list.get(0).unitprice);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.add_buy_layout:
			Intent intent = new Intent(context, ShoppingTrolleyActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_join_buy:
			addShoppingTrolley();
			break;
		case R.id.tv_add_order:
			onaddOrder();
			break;
		case R.id.down:
			changeNumber(-1);
			break;
		case R.id.up:
			changeNumber(1);
			break;

		default:
			break;
		}

	}

	/**
	 * The new quantity must be at least 1, at most 20 and no more than the stock. Going from 1
	 * down to 0 is ignored silently. Going from 20 to 21 shows the per-person limit toast. Going
	 * from 3 to 4 with stock 3 shows the stock toast. When both limits are exceeded, both toasts
	 * are shown.
	 */
	private void changeNumber(int date) {
		int cur = Integer.valueOf(number.getText().toString());
		int curCount = Integer.valueOf(data.getShoppingVo().list.get(selectpos1).list.get(selectpos2).surcounts);
		if (!(cur + date <= 0) && cur + date <= 20 && cur + date <= curCount) {
			number.setText((cur + date) + "");
			double total = (cur + date) * Double.valueOf(data.getShoppingVo().list.get(selectpos1).list.get(selectpos2).unitprice);
			shop_total_monney.setText(UtilKumi.ToPaint(total) + "元");

		} else {
			if (cur + date > curCount) {
				Toast.makeText(context, "商品数量超过库存无法购买", 1000).show();
			}
			if (cur + date > 20) {

				Toast.makeText(context, "每人最多可以买20份哦~", 1000).show();
			}
		}
	}

	/**
	 * Controller listener for order creation: the result is cast to CreateOrderResult and handed
	 * to ReadyBuyActivity under "Data" with request code 1000, and onActivityResult then handles
	 * any exit request that comes back.
	 */
	private class DataListener extends BaseResultListener {

		public DataListener(BaseActivity act) {
			super(act);
		}

		@Override
		public void onSuccess(Object result) {

			CreateOrderResult data = (CreateOrderResult) result;
			Intent intent = new Intent(context, ReadyBuyActivity.class);
			intent.putExtra("Data", data);
			startActivityForResult(intent, 1000);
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

	private void goTestBuy() {
	}

}
