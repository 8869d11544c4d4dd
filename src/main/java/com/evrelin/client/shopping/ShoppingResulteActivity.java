/*
 * Screen that only inflates the activity_shoppingresulte layout on top of BaseActivity and holds
 * no logic or state of its own.
 */
package com.evrelin.client.shopping;

import android.os.Bundle;

import com.example.kumi.R;
import com.evrelin.client.common.activity.BaseActivity;

public class ShoppingResulteActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shoppingresulte);
    }
}
