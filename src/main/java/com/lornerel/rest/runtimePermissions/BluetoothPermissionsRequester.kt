/*
 * Holds the shared Bluetooth permission flow. A subclass's register stores a launcher for the
 * multiple-permissions contract, and requestBluetoothPermission launches it for scan and connect.
 * onResult then sends the answer to the caller's callback or to a dialog that opens the app's
 * settings. Subclasses supply the context and fragment manager that dialog uses.
 */
package com.lornerel.rest.runtimePermissions

import android.Manifest
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.FragmentManager
import com.lornerel.rest.R
import com.lornerel.rest.ui.dialog.RHBAlertDialogFragment
import app.core.isBluetoothEnabled

abstract class BluetoothPermissionsRequester<T> {
	protected var permissionsLauncher: ActivityResultLauncher<Array<String>>? = null

	abstract fun getContext(): Context

	abstract fun getFragmentManager(): FragmentManager

	protected fun onResult(permissions: Map<String, Boolean>, callback: () -> Unit) {
		// Every requested permission must be granted; an empty map counts as granted because all
		// returns true.
		val granted = permissions.all { it.value }
		if (granted && isBluetoothEnabled()) {
			callback()
		} else if (!granted) {
			promptForBluetoothSettings()
		}
	}

	abstract fun register(callback: () -> Unit)

	fun requestBluetoothPermission() {
		val launcher = permissionsLauncher
		// Throws IllegalStateException if register has not been called first.
		checkNotNull(launcher) { "ActivityResultLauncher is null" }
		// Call launcher
		launcher.launch(arrayOf(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT))
	}

	private fun promptForBluetoothSettings() {
		RHBAlertDialogFragment.build(
			R.string.permission_needed,
			R.string.accept_bluetooth_permission
		).neutralBtnTextResId(android.R.string.ok).show(getFragmentManager(), RHBAlertDialogFragment.TAG)
			.setListener { _, _ ->
				val openSettingsIntent = Intent(ACTION_APPLICATION_DETAILS_SETTINGS).apply {
					// The package URI points the settings screen at this app's own details page.
					data = Uri.fromParts("package", getContext().packageName, null)
				}
				getContext().startActivity(openSettingsIntent)
			}
	}
}
