/*
 * Robolectric tests that drive the order screen (specification chips, quantity stepper, add to
 * trolley, buy now) and the trolley screen (quantity changes, selection, deletion, submission,
 * empty state and refresh after a network failure) against the ApiStub server. Every test calls
 * ApiStub.server() before building any activity. Then login creates a fresh user and writes it
 * into AppData and the "uid" preference. The screens, and post, which seeds data directly, read
 * that uid. The @After method clears the same state so no login carries into the next test. The
 * rows helpers lay a list out first, because ListView only creates child views during layout.
 */
package com.evrelin.client.shopping;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.evrelin.ApiStub;
import com.evrelin.Ui;
import com.evrelin.base.CBaseResult;
import com.evrelin.base.vo.AcDetailsResult;
import com.evrelin.base.vo.AcDetailsVO;
import com.evrelin.base.vo.LoginResult;
import com.evrelin.base.vo.LoginVO;
import com.evrelin.client.buy.ReadyBuyActivity;
import com.evrelin.client.common.constant.AppData;
import com.evrelin.client.common.constant.ServiceCodes;
import com.evrelin.client.common.view.listview.PullToRefreshListView;
import com.evrelin.client.other.ContentDetailsActivity;
import com.evrelin.client.uitl.UtilGsonTransform;
import com.evrelin.client.uitl.UtilHttp;
import com.evrelin.client.uitl.UtilSPutil;
import com.example.kumi.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** J36 specification and quantity, J37 the trolley. */
@RunWith(RobolectricTestRunner.class)
public class ShoppingTest {

	/**
	 * Counter added to the clock reading so that two logins in a row get different openids even if
	 * the clock value repeats.
	 */
	private static int users;

	/** A new user (users.php act 14), logged in as LoginActivity leaves it; a tel is bound first (acts 11, 13). */
	static LoginVO login(boolean withTel) {
		// Example: nanoTime % 100000000 = 42 and users becomes 1, so n is "00000043", the openid
		// is "shop00000043" and the tel is "13900000043".
		String n = String.format("%08d", System.nanoTime() % 100000000L + ++users);
		// Act 14 with typeid 2 registers the openid and returns the new user's VO. post also sends
		// the current AppData.uid, which after logout is empty.
		LoginVO vo = post(LoginResult.class, "users.php", "act", "14", "typeid", "2", "openid", "shop" + n).getSuccess();
		if (withTel) {
			String tel = "139" + n;
			// Act 11 must come first: it makes the server issue a code for this tel, which
			// lastCode then reads for the act 13 confirmation.
			post(CBaseResult.class, "users.php", "act", "11", "uid", vo.getUid(), "tel", tel);
			post(CBaseResult.class, "users.php", "act", "13", "uid", vo.getUid(), "tel", tel, "code", ApiStub.server().lastCode(tel));
			// The VO was returned before the tel was bound, so the tel is copied onto it here.
			vo.setTel(tel);
		}
		// Mirrors the state the login screen leaves behind: the global VO, the global uid and the
		// persisted "uid" preference.
		AppData.vo = vo;
		AppData.uid = vo.getUid();
		UtilSPutil.getInstance(RuntimeEnvironment.getApplication()).setString("uid", vo.getUid());
		return vo;
	}

	/** A request of the logged-in user, straight to the API stand-in. */
	static <T extends CBaseResult> T post(Class<T> c, String php, String... kv) {
		// uid goes in first so that a "uid" pair in kv overrides it, as login does when binding a
		// tel.
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", AppData.uid);
		// kv alternates keys and values; an odd count throws ArrayIndexOutOfBoundsException on the
		// last key.
		for (int i = 0; i < kv.length; i += 2)
			map.put(kv[i], kv[i + 1]);
		return UtilGsonTransform.fromJson(UtilHttp.postData(ApiStub.server().baseUrl() + "app/" + php, map), c);
	}

	static String text(View v) {
		return ((TextView) v).getText().toString();
	}

	static String text(Activity a, int id) {
		return text(a.findViewById(id));
	}

	/** The rows a PullToRefreshListView shows (its first child is the pull header). */
	static List<View> rows(PullToRefreshListView list) {
		// Rows come from the inner ListView, whose header count already covers the pull header.
		return rows(list.getRefreshableView());
	}

	/** The rows of a list laid out tall enough to show them all, without its headers and footers. */
	static List<View> rows(ListView lv) {
		// An exact 480×4000 measure and layout makes the ListView create a child for every row;
		// without layout, getChildAt returns null.
		lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		lv.layout(0, 0, 480, 4000);
		List<View> rows = new ArrayList<View>();
		// Assumes the first child is adapter position 0. Example: 1 header, 2 items and 0 footers
		// give count 3, so i runs over 1 and 2.
		for (int i = lv.getHeaderViewsCount(); i < lv.getCount() - lv.getFooterViewsCount(); i++)
			rows.add(lv.getChildAt(i));
		return rows;
	}

	/** The user's pull down from the top of the list. */
	static void pullDown(PullToRefreshListView list) {
		// Lays the list out first so the drag lands on positioned views; moving from y 100 to y
		// 400 is a downward pull.
		rows(list);
		Ui.drag(list, 100, 400);
	}

	static Intent started(Activity a) {
		// Starts can follow an asynchronous response, so this polls with peek, which leaves the
		// intent queued, and then consumes it with get.
		Ui.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		return shadowOf(a).getNextStartedActivity();
	}

	static void toast(String text) {
		// Compares only the latest toast, so the wait succeeds only if this text is the most
		// recent toast when checked.
		Ui.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@After
	public void reset() {
		logout();
	}

	static void logout() {
		AppData.vo = null;
		AppData.uid = "";
		UtilSPutil.getInstance(RuntimeEnvironment.getApplication()).setString("uid", "");
	}

	private static AcDetailsVO article(String id) {
		return post(AcDetailsResult.class, "articleinfo.php", "id", id).getSuccess();
	}

	private static CreateOrderActivity createOrder(String article) {
		// The article VO is passed under "data"; setup() takes the activity through create, start
		// and resume.
		CreateOrderActivity a = Robolectric.buildActivity(CreateOrderActivity.class, new Intent().putExtra("data", article(article))).setup().get();
		// The second specification level is filled in asynchronously, and tests click chips only
		// once it has children.
		Ui.waitFor(() -> ((ViewGroup) a.findViewById(R.id.ll_gg_content_2)).getChildCount() > 0);
		return a;
	}

	/** The chip of this name among the rows of a specification level. */
	private static View chip(Activity a, int level, String name) {
		// level is a container of rows, and each row holds chips whose tv child carries the name.
		// If no chip matches, an AssertionError naming it is thrown.
		ViewGroup rows = (ViewGroup) a.findViewById(level);
		for (int i = 0; i < rows.getChildCount(); i++)
			for (int j = 0; j < ((ViewGroup) rows.getChildAt(i)).getChildCount(); j++) {
				View chip = ((ViewGroup) rows.getChildAt(i)).getChildAt(j);
				if (name.equals(text(chip.findViewById(R.id.tv))))
					return chip;
			}
		throw new AssertionError(name);
	}

	@Test
	public void shoppingResultScreenOpens() {
		ApiStub.server();
		Activity result = Robolectric.buildActivity(ShoppingResulteActivity.class).setup().get();
		// The content frame holds exactly one child, the inflated screen layout.
		assertEquals(1, ((ViewGroup) result.findViewById(android.R.id.content)).getChildCount());
	}

	@Test
	public void chooseSpecificationAndQuantityThenTrolleyAndBuyNow() {
		ApiStub.server();
		login(false);
		CreateOrderActivity a = createOrder("101");
		assertEquals("场次", text(a, R.id.sp_gg_1));
		assertEquals("票种", text(a, R.id.sp_gg_2));
		// Before a session is chosen, article 101 shows a unit price of 50.00 and 20 in
		// shop_total.
		assertEquals("50.00元", text(a, R.id.money_unit));
		assertEquals("20", text(a, R.id.shop_total));

		chip(a, R.id.ll_gg_content_1, "1月10日 下午场").performClick();
		// The afternoon session has 3 in shop_total, so the limit drops from 20 to 3.
		assertEquals("3", text(a, R.id.shop_total));
		// From 1, the first two clicks give 2 and 3. The third is refused with the stock toast,
		// and the total is 3 × 50.00 = 150.00.
		for (int i = 0; i < 3; i++)
			a.findViewById(R.id.up).performClick();
		assertEquals("3", text(a, R.id.number));
		assertEquals("商品数量超过库存无法购买", ShadowToast.getTextOfLatestToast());
		assertEquals("150.00元", text(a, R.id.shop_total_monney));

		// The first add puts all 3 in the trolley and shows 3 on the badge. A second add exceeds
		// the stock, so only a toast follows.
		a.findViewById(R.id.tv_join_buy).performClick();
		Ui.waitFor(() -> "3".equals(text(a, R.id.add_buy_tv)) && a.findViewById(R.id.add_buy_tv).isShown());
		a.findViewById(R.id.tv_join_buy).performClick();
		toast("库存不足");
		ApiStub.assertSentNow("order.php");

		a.findViewById(R.id.tv_add_order).performClick();
		Intent buy = started(a);
		ApiStub.assertSentNow("order.php");
		assertEquals(ReadyBuyActivity.class.getName(), buy.getComponent().getClassName());
		// Buy now hands the server's CreateOrderResult to ReadyBuyActivity under "Data".
		CreateOrderResult order = (CreateOrderResult) buy.getSerializableExtra("Data");
		assertEquals("3", order.success.num);
		assertEquals("150.00", order.success.totalprice);
		assertEquals("1", order.success.status);
	}

	@Test
	public void quantityStaysWithinOneToTwentyAndTheStock() {
		ApiStub.server();
		login(false);
		CreateOrderActivity a = createOrder("106");
		// Down at 1 stays at 1. Twenty ups from 1 reach 20, and the last click is refused with the
		// per-person toast; 600.00 / 20 gives article 106 a price of 30.00.
		a.findViewById(R.id.down).performClick();
		assertEquals("1", text(a, R.id.number));
		for (int i = 0; i < 20; i++)
			a.findViewById(R.id.up).performClick();
		assertEquals("20", text(a, R.id.number));
		assertEquals("每人最多可以买20份哦~", ShadowToast.getTextOfLatestToast());
		assertEquals("600.00元", text(a, R.id.shop_total_monney));

		a = createOrder("101");
		// Four ups raise the quantity to 5 before any session is chosen. Picking the 3-stock
		// session then clamps it to 3, which gives 150.00.
		for (int i = 0; i < 4; i++)
			a.findViewById(R.id.up).performClick();
		chip(a, R.id.ll_gg_content_1, "1月10日 下午场").performClick();
		assertEquals("3", text(a, R.id.number));
		assertEquals("150.00元", text(a, R.id.shop_total_monney));
	}

	@Test
	public void trolleyChangeSelectDeleteAndSubmit() throws InterruptedException {
		ApiStub.server();
		login(false);
		// Seeds the trolley through order.php act 2. With prices of 30 and 20, the starting total
		// is 2 × 30 + 1 × 20 = 80.00.
		post(CBaseResult.class, "order.php", "act", "2", "id", "s10611", "num", "2");
		post(CBaseResult.class, "order.php", "act", "2", "id", "s10612", "num", "1");
		ShoppingTrolleyActivity a = Robolectric.buildActivity(ShoppingTrolleyActivity.class).setup().get();
		PullToRefreshListView list = (PullToRefreshListView) a.findViewById(R.id.listview);
		Ui.waitFor(() -> "80.00元".equals(text(a, R.id.all_money)));
		ApiStub.assertSentNow("order.php");
		List<View> rows = rows(list);
		assertEquals(2, rows.size());
		assertEquals("科技馆亲子探索日", text(rows.get(0).findViewById(R.id.title)));
		assertEquals("票种：儿童票", text(rows.get(1).findViewById(R.id.brief2)));
		assertEquals(View.VISIBLE, a.findViewById(R.id.bottom_layout).getVisibility());

		// Raising the first row to 3 gives 3 × 30 + 20 = 110.00.
		rows.get(0).findViewById(R.id.up).performClick();
		assertEquals("3", text(rows(list).get(0).findViewById(R.id.number)));
		assertEquals("110.00元", text(a, R.id.all_money));
		// The second row's clicks are spaced 210 ms apart; up then down leaves it at 1.
		// Deselecting it then leaves 3 × 30 = 90.00.
		Thread.sleep(210);
		rows(list).get(1).findViewById(R.id.up).performClick();
		Thread.sleep(210);
		rows(list).get(1).findViewById(R.id.down).performClick();
		rows(list).get(1).findViewById(R.id.select).performClick();
		assertEquals("90.00元", text(a, R.id.all_money));
		a.findViewById(R.id.all_select).performClick();
		assertEquals("110.00元", text(a, R.id.all_money));

		// The right button switches to edit mode, where a row's select button marks it for
		// deletion and the bottom button counts the marked rows.
		a.findViewById(R.id.right).performClick();
		assertEquals("取消", text(a, R.id.right));
		rows(list).get(1).findViewById(R.id.select).performClick();
		assertEquals("删除(1)", text(a, R.id.btm_right_btn));
		a.findViewById(R.id.btm_right_btn).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确认是否删除？", shadowOf(confirm).getMessage().toString());
		// Confirming removes the row; the button then returns to submit mode and the total is
		// 90.00.
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Ui.waitFor(() -> rows(list).size() == 1);
		assertEquals("提交订单", text(a, R.id.btm_right_btn));
		assertEquals("90.00元", text(a, R.id.all_money));
		// Polls the trolley list (act 3) until the server holds one item, then checks that the
		// quantity of 3 was saved there.
		Ui.waitFor(() -> post(ShoppingTrolleyResult.class, "order.php", "act", "3").getSucess().list.size() == 1);
		assertEquals("3", post(ShoppingTrolleyResult.class, "order.php", "act", "3").getSucess().list.get(0).num);

		a.findViewById(R.id.btm_right_btn).performClick();
		Intent buy = started(a);
		assertEquals(ReadyBuyActivity.class.getName(), buy.getComponent().getClassName());
		ShoppingTrolleyResult order = (ShoppingTrolleyResult) buy.getSerializableExtra("Data");
		assertEquals("90.00", order.getSucess().totalprice);
		assertEquals("3", order.getSucess().list.get(0).num);

		// Tapping a row opens the article details for its id, 106.
		rows(list).get(0).findViewById(R.id.shopping_layout).performClick();
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals(ContentDetailsActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("106", detail.getStringExtra("id"));
	}

	@Test
	public void emptyTrolleyAndTheStockLimit() {
		ApiStub.server();
		login(false);
		ShoppingTrolleyActivity a = Robolectric.buildActivity(ShoppingTrolleyActivity.class).setup().get();
		// An empty trolley shows the tv_1 message and hides both the bottom bar and the edit
		// button.
		Ui.waitFor(() -> a.findViewById(R.id.tv_1).getVisibility() == View.VISIBLE);
		assertEquals("亲，您购物车是空的哦", text(a, R.id.tv_1));
		assertEquals(View.GONE, a.findViewById(R.id.bottom_layout).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.right).getVisibility());

		// The item is added on the server while the screen still shows an empty trolley, so only a
		// refresh can show it.
		post(CBaseResult.class, "order.php", "act", "2", "id", "s10121", "num", "3");
		Ui.network(false);
		// With the network off, the pull ends in the no-network toast; the next pull, once the
		// network is back, loads 3 × 50.00 = 150.00.
		pullDown((PullToRefreshListView) a.findViewById(R.id.listview));
		toast("无网络");
		Ui.network(true);
		pullDown((PullToRefreshListView) a.findViewById(R.id.listview)); // 失败的刷新已结束, 可再拉
		Ui.waitFor(() -> "150.00元".equals(text(a, R.id.all_money)));
		// A second trolley screen loads the same item. Its up button at the stock of 3 is refused,
		// and the quantity stays 3.
		ShoppingTrolleyActivity b = Robolectric.buildActivity(ShoppingTrolleyActivity.class).setup().get();
		Ui.waitFor(() -> "150.00元".equals(text(b, R.id.all_money)));
		View row = rows((PullToRefreshListView) b.findViewById(R.id.listview)).get(0);
		row.findViewById(R.id.up).performClick();
		assertEquals("库存不足", ShadowToast.getTextOfLatestToast());
		assertEquals("3", text(rows((PullToRefreshListView) b.findViewById(R.id.listview)).get(0).findViewById(R.id.number)));
	}
}
