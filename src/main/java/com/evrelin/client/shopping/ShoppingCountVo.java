/*
 * Result object extending CBaseResult whose success payload is one plain string.
 */
package com.evrelin.client.shopping;

import com.evrelin.base.CBaseResult;

public class ShoppingCountVo extends CBaseResult {
    private static final long serialVersionUID = 7627537334375150861L;
    public String success;


}
