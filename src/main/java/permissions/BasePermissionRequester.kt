package permissions

import android.Manifest
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.FragmentManager
import app.core.canUseBluetooth
import app.core.isBluetoothEnabled
import app.ui2.AlertDialogFragment
import com.lornerel.rest.R

abstract class BasePermissionRequester<T> {

    private var permissionLauncher: ActivityResultLauncher<Array<String>>? = null

    abstract val context: Context
    abstract val fragmentManager: FragmentManager

    private fun showSettingsDialog() {
        AlertDialogFragment.builder(R.string.permission_needed, R.string.accept_bluetooth_permission)
            .setPositiveText(android.R.string.ok)
            .show(fragmentManager, AlertDialogFragment.TAG)
            .setListener { _, _ -> openAppSettings() }
    }

    private fun openAppSettings() {
        // Opens this app's system details page so the user can grant denied permissions there.
        context.startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.packageName, null)))
    }

    /**
     * An empty result map counts as all granted. If every permission is granted but
     * Bluetooth is off, neither the callback nor the dialog runs.
     */
    protected fun handlePermissionResults(permissions: Map<String, Boolean>, callback: () -> Unit) {
        val allGranted = permissions.values.all { it }
        if (allGranted && isBluetoothEnabled()) {
            callback()
        } else if (!allGranted) {
            showSettingsDialog()
        }
    }

    fun requestBluetoothPermissions() {
        val permissions = arrayOf(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
        // Throws IllegalStateException unless a subclass called setPermissionLauncher first.
        checkNotNull(permissionLauncher) { "ActivityResultLauncher is null" }.launch(permissions)
    }

    /**
     * Returns true only when a request was launched. That happens only on API 31 or later, when
     * the Bluetooth scan and connect permissions are not both granted.
     */
    fun requestBluetoothPermissionsIfNeeded(context: Context): Boolean {
        var needChangedPermission = false
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (!canUseBluetooth(context)) {
                requestBluetoothPermissions()
                needChangedPermission = true
            }
        }
        return needChangedPermission
    }

    protected fun setPermissionLauncher(launcher: ActivityResultLauncher<Array<String>>) {
        this.permissionLauncher = launcher
    }
}
