/*
 * Ties the Bluetooth permission flow to an activity, which registers the launcher, serves as
 * context and supplies its support fragment manager for the settings dialog.
 */
package com.lornerel.rest.runtimePermissions

import android.content.Context
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

class ActivityBluetoothPermissionsRequester(private val activity: FragmentActivity) :
	BluetoothPermissionsRequester<FragmentActivity>() {

	/**
	 * Call this before requestBluetoothPermission, while the activity may still register for
	 * results, which AndroidX allows only before it is started.
	 */
	override fun register(callback: () -> Unit) {
		permissionsLauncher =
			activity.registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { result ->
				onResult(result) { callback.invoke() }
			}
	}

	override fun getContext(): Context = activity

	override fun getFragmentManager(): FragmentManager = activity.supportFragmentManager
}
