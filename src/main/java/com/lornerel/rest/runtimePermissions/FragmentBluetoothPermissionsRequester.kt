/*
 * Ties the Bluetooth permission flow to a fragment, which registers the launcher and supplies the
 * settings dialog's context and child fragment manager.
 */
package com.lornerel.rest.runtimePermissions

import android.content.Context
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

class FragmentBluetoothPermissionsRequester(private val fragment: Fragment) :
	BluetoothPermissionsRequester<FragmentActivity>() {
	/**
	 * Call this before requestBluetoothPermission, while the fragment may still register for
	 * results.
	 */
	override fun register(callback: () -> Unit) {
		permissionsLauncher =
			fragment.registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { result ->
				onResult(result) { callback.invoke() }
			}
	}

	/**
	 * requireContext throws IllegalStateException when the fragment is not attached.
	 */
	override fun getContext(): Context = fragment.requireContext()

	override fun getFragmentManager(): FragmentManager = fragment.childFragmentManager
}
