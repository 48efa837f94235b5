/*
 * Shows the pairing layout on top of BaseNightlightActivity; back returns to the home screen and
 * ends the current flow.
 */
package com.lornerel.rest.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lornerel.rest.flow.FlowManager;

import com.lornerel.rest.R;
import com.lornerel.rest.feature.home.HomeActivity;

public class PairingActivity extends BaseNightlightActivity {
	/**
	 * Creates an intent to start the activity.
	 *
	 * @return The new intent.
	 */
	public static Intent createIntent(Context context) {
		return new Intent(context, PairingActivity.class);
	}

	@Override
	public void onBackPressed() {
		// Home is started before the flow ends and this screen closes.
		Intent intent = HomeActivity.Companion.makeIntent(this);
		startActivity(intent);
		FlowManager.getInstance().endFlow();
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pairing);
	}
}
