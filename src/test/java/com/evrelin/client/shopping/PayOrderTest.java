/*
 * Pays orders with WeChat and Alipay, pages and deletes orders, and opens order details and
 * e-coupons through Robolectric against the stub server. Orders are made by posting straight to
 * order.php through the helpers shared from ShoppingTest, optionally marked paid at the server,
 * and then passed to the screens under test. WXAPIFactory.setInstalled and PayTask.setPaid switch
 * the fake payment SDKs; reset() logs out and turns both off after each test so no test sees
 * another's payment state. Each test calls ApiStub.server() before logging in.
 */
package com.evrelin.client.shopping;

import static com.evrelin.client.shopping.ShoppingTest.login;
import static com.evrelin.client.shopping.ShoppingTest.logout;
import static com.evrelin.client.shopping.ShoppingTest.post;
import static com.evrelin.client.shopping.ShoppingTest.pullDown;
import static com.evrelin.client.shopping.ShoppingTest.rows;
import static com.evrelin.client.shopping.ShoppingTest.started;
import static com.evrelin.client.shopping.ShoppingTest.text;
import static com.evrelin.client.shopping.ShoppingTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.alipay.sdk.app.PayTask;
import com.evrelin.ApiStub;
import com.evrelin.Ui;
import com.evrelin.base.CBaseResult;
import com.evrelin.client.buy.BuyResultActivity;
import com.evrelin.client.buy.ReadyBuyActivity;
import com.evrelin.client.common.view.listview.PullToRefreshListView;
import com.evrelin.client.other.AcDetailsActivity;
import com.evrelin.client.other.BindingPhoneActivity;
import com.evrelin.client.other.ContentDetailsActivity;
import com.example.kumi.R;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** J38 pay, J39 orders, J40 order detail, J41 e-coupons. */
@RunWith(RobolectricTestRunner.class)
public class PayOrderTest {

	@After
	public void reset() {
		logout();
		WXAPIFactory.setInstalled(false);
		PayTask.setPaid(false);
	}

	/** A new order of the logged-in user (order.php act 1), paid at the server when asked. */
	private static CreateOrderResult order(String spec, int num, boolean paid) {
		// act 1 creates an order for the spec with num as a string parameter; the reply carries
		// the order's id and type_sn.
		CreateOrderResult r = post(CreateOrderResult.class, "order.php", "act", "1", "id", spec, "num", num + "");
		// Reports the order as paid to the stub server, as a payment callback would.
		if (paid)
			ApiStub.server().notifyPaid(r.success.id);
		return r;
	}

	private static String status(String id) {
		// act 10 reads an order back; in these tests "1" is seen for an unpaid order and "3" once
		// payment went through.
		return post(CreateOrderResult.class, "order.php", "act", "10", "id", id).success.status;
	}

	/** The user's pull up past the end of the list. */
	private static void pullUp(PullToRefreshListView list) {
		rows(list);
		long t = SystemClock.uptimeMillis();
		// All three events share down time t, so the list sees one gesture: a press at y 300
		// dragged up 200 px and let go, which pulls past the end of the list.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 100, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 100, 0));
	}

	/**
	 * The order summary loads asynchronously into the content container, so the activity is
	 * returned only after the first child appears.
	 */
	private static ReadyBuyActivity readyBuy(ActivityController<ReadyBuyActivity> c) {
		ViewGroup content = (ViewGroup) c.get().findViewById(R.id.content);
		Ui.waitFor(() -> content.getChildCount() > 0);
		return c.get();
	}

	@Test
	public void payWithWeChatThenSeeTheResultAndMyECoupons() {
		ApiStub.server();
		login(true);
		// WeChat pay only goes ahead when the fake SDK reports the app as installed.
		WXAPIFactory.setInstalled(true);
		CreateOrderResult order = order("s11211", 1, false);
		ActivityController<ReadyBuyActivity> c = Robolectric.buildActivity(ReadyBuyActivity.class,
				new Intent().putExtra("Data", order)).setup();
		ReadyBuyActivity a = readyBuy(c);
		assertEquals(order.success.type_sn, text(a.findViewById(R.id.order_id)));
		assertEquals("规格：一大一小", text(a.findViewById(R.id.order_brief2)));
		assertEquals("200.00元", text(a, R.id.total_money));
		assertEquals("绑定新手机号码", text(a, R.id.tel_bind_breif));

		a.findViewById(R.id.btn_buy).performClick();
		// A payment request reaches the stub server and an alert dialog is shown; the server saw
		// this order's id.
		Ui.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals(order.success.id, ApiStub.server().lastPayId());
		// Pausing and resuming stands for coming back from WeChat; the order is still unpaid, so
		// the screen reports failure and the status stays "1".
		c.pause().resume();
		toast("支付失败");
		assertEquals("1", status(order.success.id));

		// Keeps the current dialog so the wait below can tell when a new one is shown.
		AlertDialog wx = ShadowAlertDialog.getLatestAlertDialog();
		a.findViewById(R.id.btn_buy).performClick();
		Ui.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != wx);
		// This time the server is told the order is paid before the return, so resuming reports
		// success and opens BuyResultActivity.
		ApiStub.server().notifyPaid(order.success.id);
		c.pause().resume();
		toast("支付成功");
		Intent result = started(a);
		assertEquals(BuyResultActivity.class.getName(), result.getComponent().getClassName());

		BuyResultActivity r = Robolectric.buildActivity(BuyResultActivity.class, result).setup().get();
		ViewGroup content = (ViewGroup) r.findViewById(R.id.content);
		// The result page shows three children once loaded; the order line is child 1.
		Ui.waitFor(() -> content.getChildCount() == 3);
		assertEquals(order.success.type_sn, text(content.getChildAt(1).findViewById(R.id.order_id)));
		assertEquals("200.00元", text(content.getChildAt(1).findViewById(R.id.order_money)));
		r.findViewById(R.id.my_ele).performClick();
		assertEquals(ElectronicActivity.class.getName(), shadowOf(r).getNextStartedActivity().getComponent().getClassName());
		r.findViewById(R.id.back).performClick();
		// The back button sets a result on the result page; handing it to ReadyBuyActivity must
		// finish that screen too.
		shadowOf(a).receiveResult(result, shadowOf(r).getResultCode(), shadowOf(r).getResultIntent());
		assertTrue(a.isFinishing());
	}

	@Test
	public void payTheTrolleyWithAlipay() {
		ApiStub.server();
		login(true);
		// act 2 puts two of s10311 in the trolley and act 12 checks them out as one batch; the
		// batch costs 160.00元, the same as order("s10311", 2, ...) in the other tests.
		post(CBaseResult.class, "order.php", "act", "2", "id", "s10311", "num", "2");
		ShoppingTrolleyResult batch = post(ShoppingTrolleyResult.class, "order.php", "act", "12", "id", "s10311");
		ActivityController<ReadyBuyActivity> c = Robolectric.buildActivity(ReadyBuyActivity.class,
				new Intent().putExtra("Data", batch)).setup();
		ReadyBuyActivity a = readyBuy(c);
		assertEquals("160.00元", text(a, R.id.total_money));
		assertEquals("2", text(a.findViewById(R.id.order_number)));

		// Switches the payment method to Alipay before paying.
		a.findViewById(R.id.zfb_select).performClick();
		a.findViewById(R.id.btn_buy).performClick();
		// The fake PayTask reports failure while the pay request still reaches the server with the
		// batch id.
		toast("支付失败");
		assertEquals(batch.getSucess().id, ApiStub.server().lastPayId());

		// With PayTask reporting success the screen shows success and opens the result page with
		// the same batch.
		PayTask.setPaid(true);
		a.findViewById(R.id.btn_buy).performClick();
		toast("支付成功");
		ApiStub.server().notifyPaid(batch.getSucess().id);
		Intent result = started(a);
		assertEquals(BuyResultActivity.class.getName(), result.getComponent().getClassName());
		assertEquals(batch.getSucess().id, ((ShoppingTrolleyResult) result.getSerializableExtra("Data")).getSucess().id);
		// The server reports status "3" for the batch once it is paid.
		assertEquals("3", status(batch.getSucess().id));
	}

	@Test
	public void payRefusedWithoutPhoneOrWeChat() {
		ApiStub.server();
		// login(false) gives a user the pay screen shows as having no phone, so paying is refused
		// and the bind link opens BindingPhoneActivity with type "0".
		login(false);
		CreateOrderResult order = order("s11211", 1, false);
		ReadyBuyActivity a = readyBuy(Robolectric.buildActivity(ReadyBuyActivity.class, new Intent().putExtra("Data", order)).setup());
		assertEquals("暂无绑定", text(a, R.id.tel_number));
		a.findViewById(R.id.btn_buy).performClick();
		assertEquals("请先绑定手机号", ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.tel_bind_breif).performClick();
		Intent bind = shadowOf(a).getNextStartedActivity();
		assertEquals(BindingPhoneActivity.class.getName(), bind.getComponent().getClassName());
		assertEquals("0", bind.getStringExtra("type"));

		login(true);
		order = order("s11211", 1, false);
		a = readyBuy(Robolectric.buildActivity(ReadyBuyActivity.class, new Intent().putExtra("Data", order)).setup());
		a.findViewById(R.id.btn_buy).performClick();
		// WeChat is off after reset(), so payment stops with a toast and no pay request for this
		// order reaches the server.
		assertEquals("您未安装微信，无法支付", ShadowToast.getTextOfLatestToast());
		assertNotEquals(order.success.id, ApiStub.server().lastPayId());
	}

	@Test
	public void ordersPagedDeletedPaidAgainAndBoughtAgain() {
		ApiStub.server();
		login(false);
		// Eleven unpaid orders, the last of two items, plus one paid order that belongs only to
		// the finished list.
		for (int i = 0; i < 10; i++)
			order("s10311", 1, false);
		CreateOrderResult last = order("s10311", 2, false);
		order("s10611", 1, true);

		OrderActivity a = Robolectric.buildActivity(OrderActivity.class, new Intent().putExtra("isfinih", false)).setup().get();
		PullToRefreshListView list = (PullToRefreshListView) a.findViewById(R.id.listview);
		assertEquals("未完成订单", text(a, R.id.title));
		// The first page holds 10 rows with the newest order first, so row 0 is last: 160.00元 and
		// unpaid.
		Ui.waitFor(() -> rows(list).size() == 10);
		View row = rows(list).get(0);
		assertEquals("尚未支付", text(row.findViewById(R.id.state)));
		assertEquals("160.00元", text(row.findViewById(R.id.brief1)));
		assertTrue(text(row.findViewById(R.id.brief2)).startsWith("下单时间："));
		// The right button pays the unpaid order again with its data; tapping the row top opens it
		// by id.
		row.findViewById(R.id.right_btn).performClick();
		Intent pay = shadowOf(a).getNextStartedActivity();
		assertEquals(ReadyBuyActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals(last.success.id, ((CreateOrderResult) pay.getSerializableExtra("Data")).success.id);
		row.findViewById(R.id.top).performClick();
		assertEquals(last.success.id, shadowOf(a).getNextStartedActivity().getStringExtra("id"));

		Ui.network(false);
		// With the network off the next page fails with a toast; the retry below must ask for the
		// same page and bring in the 11th row.
		pullUp(list);
		toast("无网络");
		Ui.network(true);
		pullUp(list); // 失败的一页再请求一次
		Ui.waitFor(() -> rows(list).size() == 11);
		// The right button switches to edit mode, showing the bottom bar and a select box on each
		// row.
		a.findViewById(R.id.right).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.bottom_layout).getVisibility());
		assertEquals(View.VISIBLE, rows(list).get(0).findViewById(R.id.select).getVisibility());
		rows(list).get(0).findViewById(R.id.select).performClick();
		assertEquals("删除(1)", text(a, R.id.btm_right_btn));
		// Select-all counts every loaded row, 11 here, and the button label shows the count.
		a.findViewById(R.id.all_select).performClick();
		assertEquals("删除(11)", text(a, R.id.btm_right_btn));
		a.findViewById(R.id.btm_right_btn).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// After confirming, the empty-list message shows; the server is then polled with act 6
		// until it reports a total of 0.
		Ui.waitFor(() -> a.findViewById(R.id.tv_1).getVisibility() == View.VISIBLE);
		assertEquals("亲，您还没有未完成订单哦", text(a, R.id.tv_1));
		Ui.waitFor(() -> post(ShoppingTrolleyResult.class, "order.php", "act", "6").getSucess().total == 0);

		OrderActivity f = Robolectric.buildActivity(OrderActivity.class, new Intent().putExtra("isfinih", true)).setup().get();
		PullToRefreshListView done = (PullToRefreshListView) f.findViewById(R.id.listview);
		assertEquals("已完成订单", text(f, R.id.title));
		Ui.waitFor(() -> rows(done).size() == 1);
		assertEquals("已支付", text(rows(done).get(0).findViewById(R.id.state)));
		assertEquals("再次购买", text(rows(done).get(0).findViewById(R.id.right_btn)));
		// A paid order's button offers buying again, which opens ContentDetailsActivity with the
		// id "106".
		rows(done).get(0).findViewById(R.id.right_btn).performClick();
		Intent again = shadowOf(f).getNextStartedActivity();
		assertEquals(ContentDetailsActivity.class.getName(), again.getComponent().getClassName());
		assertEquals("106", again.getStringExtra("id"));

		// 没网打开时没有数据: 上拉不请求, 也要结束, 好再下拉
		Ui.network(false);
		OrderActivity g = Robolectric.buildActivity(OrderActivity.class, new Intent().putExtra("isfinih", true)).setup().get();
		PullToRefreshListView none = (PullToRefreshListView) g.findViewById(R.id.listview);
		// Opening offline leaves the list empty; the pull up must still end so the later pull down
		// can reload and show the one paid order.
		Ui.settle();
		pullUp(none);
		Ui.network(true);
		pullDown(none);
		Ui.waitFor(() -> rows(none).size() == 1);
	}

	@Test
	public void orderDetailWithItsECards() {
		ApiStub.server();
		login(false);
		CreateOrderResult paid = order("s10311", 2, true);
		OrderDetailActivity a = Robolectric.buildActivity(OrderDetailActivity.class, new Intent().putExtra("id", paid.success.id)).setup().get();
		// The detail loads asynchronously, so the test waits until the order number shows.
		Ui.waitFor(() -> paid.success.type_sn.equals(text(a, R.id.order_id)));
		ApiStub.assertSentNow("order.php");
		assertEquals("160.00元", text(a, R.id.order_money));
		assertEquals("已支付", text(a, R.id.pay_state));
		assertEquals("再次购买", text(a, R.id.gopay));
		assertEquals(View.VISIBLE, a.findViewById(R.id.state).getVisibility());
		ViewGroup cards = (ViewGroup) a.findViewById(R.id.ele_layout);
		// A paid order of two items shows four children in the card area, with the second card in
		// child 3, numbered "2. ", unused and with a 12-character title.
		assertEquals(4, cards.getChildCount());
		assertEquals("2. ", text(cards.getChildAt(3).findViewById(R.id.pos)));
		assertEquals("未使用", text(cards.getChildAt(3).findViewById(R.id.state)));
		assertEquals(12, text(cards.getChildAt(3).findViewById(R.id.title)).length());
		// The order image opens AcDetailsActivity with the id "103", and the buy-again button
		// opens ContentDetailsActivity.
		a.findViewById(R.id.order_img).performClick();
		Intent article = shadowOf(a).getNextStartedActivity();
		assertEquals(AcDetailsActivity.class.getName(), article.getComponent().getClassName());
		assertEquals("103", article.getStringExtra("id"));
		a.findViewById(R.id.gopay).performClick();
		assertEquals(ContentDetailsActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		CreateOrderResult open = order("s10311", 1, false);
		OrderDetailActivity b = Robolectric.buildActivity(OrderDetailActivity.class, new Intent().putExtra("id", open.success.id)).setup().get();
		Ui.waitFor(() -> "尚未支付".equals(text(b, R.id.pay_state)));
		// An unpaid order shows no card area, and its button opens the pay screen with that order.
		assertEquals(View.GONE, b.findViewById(R.id.ele_layout).getVisibility());
		b.findViewById(R.id.gopay).performClick();
		Intent pay = shadowOf(b).getNextStartedActivity();
		assertEquals(ReadyBuyActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals(open.success.id, ((CreateOrderResult) pay.getSerializableExtra("Data")).success.id);
	}

	@Test
	public void eCouponsPagedAndTheirCodes() {
		ApiStub.server();
		login(false);
		ElectronicActivity none = Robolectric.buildActivity(ElectronicActivity.class).setup().get();
		Ui.waitFor(() -> none.findViewById(R.id.tv_1).getVisibility() == View.VISIBLE);
		// Before any purchase the coupon list shows its empty message.
		assertEquals("亲，您还没有电子券哦", text(none, R.id.tv_1));

		// Ten paid orders of one item plus one of two items; the list's first page shows 10 rows
		// with the newest first, "X2" from the last order.
		for (int i = 0; i < 10; i++)
			order("s11211", 1, true);
		CreateOrderResult last = order("s10311", 2, true);
		ElectronicActivity a = Robolectric.buildActivity(ElectronicActivity.class).setup().get();
		PullToRefreshListView list = (PullToRefreshListView) a.findViewById(R.id.listview);
		Ui.waitFor(() -> rows(list).size() == 10);
		ApiStub.assertSentNow("order.php");
		assertEquals("X2", text(rows(list).get(0).findViewById(R.id.number)));
		assertEquals("儿童陶艺体验", text(rows(list).get(0).findViewById(R.id.title)));
		pullUp(list);
		Ui.waitFor(() -> rows(list).size() == 11);

		// 没网打开, 下拉也失败; 有网再下拉是第一页, 上拉接着第二页
		Ui.network(false);
		ElectronicActivity c = Robolectric.buildActivity(ElectronicActivity.class).setup().get();
		PullToRefreshListView again = (PullToRefreshListView) c.findViewById(R.id.listview);
		pullDown(again);
		Ui.settle();
		Ui.network(true);
		pullDown(again);
		Ui.waitFor(() -> rows(again).size() == 10);
		pullUp(again);
		Ui.waitFor(() -> rows(again).size() == 11);

		ListView lv = list.getRefreshableView();
		// Clicking a coupon row opens ElectronicDetailActivity for it.
		lv.performItemClick(rows(list).get(0), 1, 0);
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals(ElectronicDetailActivity.class.getName(), detail.getComponent().getClassName());

		ElectronicDetailActivity d = Robolectric.buildActivity(ElectronicDetailActivity.class, detail).setup().get();
		ListView codes = (ListView) d.findViewById(R.id.listview);
		// The detail lists two codes, one per item of the two-item order; the order title and note
		// are read from the list's children 0 and 3.
		List<View> items = rows(codes);
		assertEquals(2, items.size());
		assertEquals("儿童陶艺体验", text(codes.getChildAt(0).findViewById(R.id.title)));
		assertEquals("作品烧制需七天，可邮寄。", text(codes.getChildAt(3).findViewById(R.id.brief)));
		assertEquals("1. ", text(items.get(0).findViewById(R.id.pos)));
		assertEquals("未使用", text(items.get(0).findViewById(R.id.state)));
		assertEquals(View.GONE, items.get(0).findViewById(R.id.img_layout).getVisibility());
		// A code's image is hidden until its row is expanded, and the image itself loads
		// asynchronously.
		items.get(0).findViewById(R.id.show_layout).performClick();
		assertEquals(View.VISIBLE, rows(codes).get(0).findViewById(R.id.img_layout).getVisibility());
		Ui.waitFor(() -> ((ImageView) rows(codes).get(0).findViewById(R.id.img)).getDrawable() != null);
		// Tapping the first child of the list opens OrderDetailActivity for the order the coupons
		// came from.
		codes.getChildAt(0).performClick();
		Intent order = shadowOf(d).getNextStartedActivity();
		assertEquals(OrderDetailActivity.class.getName(), order.getComponent().getClassName());
		assertEquals(last.success.id, order.getStringExtra("id"));
	}
}
