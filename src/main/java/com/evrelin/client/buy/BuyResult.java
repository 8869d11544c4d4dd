/*
 * Response holder for a purchase, carrying a type and an order info string, plus an inner class
 * with order fields.
 */
package com.evrelin.client.buy;

import com.evrelin.base.CBaseResult;

public class BuyResult extends CBaseResult {

    private static final long serialVersionUID = -5418508391485781788L;
    public String type;
    public String orderInfo;

    public class OrderList {
        public String subject;
        public String body;
        public String out_trade_no;
        public String notify_url;
        public String total_fee;
        public String return_url;
    }

}
