/*
 * Screen that only inflates the ac_list_activity layout on creation; it holds no other logic or
 * state.
 */
package com.evrelin.client.other;

import android.os.Bundle;

import com.example.kumi.R;
import com.evrelin.client.common.activity.BaseActivity;

public class AcListActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_list_activity);
	}

}
