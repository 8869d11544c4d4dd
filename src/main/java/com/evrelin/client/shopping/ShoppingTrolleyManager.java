/*
 * Sends cart and order requests to the order endpoint on a worker thread and picks the response
 * type from the request's type value. onExecute reads that value from the inherited map, parses
 * the response into the chosen class, and reports code 0 as success and any other code as failure.
 * getShoppingCount builds a signed count request and hands it to a controller.
 */
package com.evrelin.client.shopping;

import android.text.TextUtils;

import com.evrelin.base.CBaseResult;
import com.evrelin.client.buy.BuyResultVo;
import com.evrelin.client.buy.wx.WXBuyResult;
import com.evrelin.client.common.activity.BaseActivity;
import com.evrelin.client.common.controller.IResultListener;
import com.evrelin.client.common.listener.BaseResultListener;
import com.evrelin.client.common.manager.BaseManager;
import com.evrelin.client.uitl.UtilMD5Encryption;
import com.evrelin.client.uitl.UtilSPutil;

import java.util.HashMap;
import java.util.Map;

public class ShoppingTrolleyManager extends BaseManager {

	@Override
	public void onExecute(final IResultListener resultListener) {
		new Thread() {

			CBaseResult result = null;
			String url = "order.php";

			@Override
			public void run() {
				try {
					// The qualified call is needed because inside the anonymous Thread the bare
					// name getClass resolves to Thread's inherited no-argument method. A
					// non-numeric type throws here and lands in the catch, so no listener callback
					// is made.
					Class cla = ShoppingTrolleyManager.this.getClass(map.get("android:type"));
					result = getResultWeb(url, cla,resultListener);
					// A null result produces no callback at all.
					if (result != null) {
						if (result.getCode() == 0) {
							sendDataSuccess(result, resultListener);
						} else {
							sendDataFailure(result, resultListener);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}.start();
	}

	/**
	 * Null or empty input maps to ShoppingTrolleyResult, and so do numbers not listed, such as 1
	 * or 9. For example, "8" gives ShoppingCountVo.
	 */
	private Class getClass(String select) {
		Class c = null;
		if (TextUtils.isEmpty(select)) {
			c = ShoppingTrolleyResult.class;
		} else {
			int type = Integer.valueOf(select);
			switch (type) {
			case 2:
				c = ShoppingTrolleyResult.class;
				break;
			case 0:
				c = CreateOrderResult.class;
				break;
			case 3:
				c = CBaseResult.class;
				break;
			case 4:
				c = BuyResultVo.class;
				break;
			case 5:
				c = WXBuyResult.class;
				break;
			case 6:
				c = ElectronicListResult.class;
				break;
			case 7:
				c=OrderDetailActivity.OrderDetail.class;
				break;
			case 8:
				c = ShoppingCountVo.class;
				break;
			default:
				c = ShoppingTrolleyResult.class;
				break;
			}
		}
		return c;
	}
	
	public static void getShoppingCount(BaseActivity context,BaseResultListener l){
		String uid = UtilSPutil.getInstance(context).getString("uid");
		// Seconds since the epoch. The same value goes into both the signature and the _t_ field,
		// so the two match.
		String t = (int) (System.currentTimeMillis() / 1000) + "";
		Map<String,String> map = new HashMap<String,String>();
		// The signature source joins the endpoint path, the timestamp, a fixed string and the uid;
		// only its MD5 hash is sent.
		String sign = "/order.php" + ":" + t + ":" + "kumi" + uid;
		map.clear();
		map.put("act", "11");
		map.put("uid", uid);
		map.put("_s_", UtilMD5Encryption.getMd5Value(sign));
		map.put("_t_", t);
		// Type 8 is the value getClass maps to ShoppingCountVo.
		map.put("android:type", "8");
		new ShoppingTrolleyController(context, l).getData(map);
	}
}
