/*
 * Declares an Android activity that adds no behaviour to Activity.
 */
package com.evrelin.client.buy.wx;

import android.app.Activity;

public class PayActivity extends Activity {
}
