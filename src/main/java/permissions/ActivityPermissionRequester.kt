/*
 * Connects the shared Bluetooth permission flow to an activity. register builds a
 * multiple-permission launcher on the activity, hands it to the base class, and sends each result
 * map to handlePermissionResults with the caller's callback. Dialogs are shown on the activity's
 * support fragment manager.
 */
package permissions

import android.content.Context
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

class ActivityPermissionRequester(private val activity: FragmentActivity) : BasePermissionRequester<FragmentActivity>() {

    private fun onPermissionResult(callback: () -> Unit, permissions: Map<String, Boolean>) {
        handlePermissionResults(permissions, callback)
    }

    override val context: Context
        get() = activity

    override val fragmentManager: FragmentManager
        get() = activity.supportFragmentManager

    /**
     * Call this before the activity reaches STARTED, because registerForActivityResult throws
     * after that point. Until this runs, requestBluetoothPermissions fails its null check.
     */
    fun register(callback: () -> Unit) {
        val launcher = activity.registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { permissions ->
            onPermissionResult(callback, permissions)
        }
        setPermissionLauncher(launcher)
    }
}
