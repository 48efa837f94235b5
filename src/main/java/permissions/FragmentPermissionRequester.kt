/*
 * Connects the shared Bluetooth permission flow to a fragment. Result maps go to
 * handlePermissionResults with the caller's callback. Dialogs use the child fragment manager.
 */
package permissions

import android.content.Context
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

class FragmentPermissionRequester(private val fragment: Fragment) : BasePermissionRequester<FragmentActivity>() {

    private fun onPermissionResult(callback: () -> Unit, permissions: Map<String, Boolean>) {
        handlePermissionResults(permissions, callback)
    }

    /**
     * requireContext throws while the fragment is detached, so this property is only usable while
     * the fragment is attached.
     */
    override val context: Context
        get() = fragment.requireContext()

    override val fragmentManager: FragmentManager
        get() = fragment.childFragmentManager

    /**
     * Call this before the fragment is started; registering later makes registerForActivityResult
     * throw.
     */
    fun register(callback: () -> Unit) {
        val launcher = fragment.registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { permissions ->
            onPermissionResult(callback, permissions)
        }
        setPermissionLauncher(launcher)
    }
}
