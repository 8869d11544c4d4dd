/*
 * Shows the activity_new_near layout; onCreate only sets the content view and adds no other
 * behaviour.
 */
package com.evrelin.client.baiduMap;

import android.os.Bundle;

import com.example.kumi.R;
import com.evrelin.client.common.activity.BaseActivity;

public class NewNearActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_near);
		
		
	}
}
