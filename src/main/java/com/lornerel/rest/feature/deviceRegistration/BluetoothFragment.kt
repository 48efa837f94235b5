/*
 * Guides the user through turning on Bluetooth during device registration, then moves to the next
 * onboarding screen. The Compose button asks for runtime permissions, launches the system
 * enable-Bluetooth request, or advances at once. Both the permission callback and the
 * activity-result launcher re-check with hasBluetoothPermissions before calling navigateNextStep.
 */
package com.lornerel.rest.feature.deviceRegistration

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.commit
import ui.player.BaseFragment
import app.ui3.VisibilityListener
import com.lornerel.rest.R
import app.bottomnav.Cloud9Surface
import app.ui5.setContentWithLifecycle
import com.lornerel.rest.feature.deviceRegistration.composables.BluetoothOnboardingScreen
import permissions.PermissionUtils
import app.core.enableBluetoothIntent
import permissions.FragmentPermissionRequester
import app.theme.Cloud9Theme
import app.composables2.appRoot

class BluetoothFragment : BaseFragment() {

    /**
     * Registered as a field initializer, so it exists before the fragment is created, as the
     * activity-result API requires. It advances only when the user accepted and the full check
     * still passes.
     */
    private val enableBluetoothLauncher = registerForActivityResult(StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK && hasBluetoothPermissions()) navigateNextStep()
    }
    private val bluetoothManager = FragmentPermissionRequester(this)

    private fun hasBluetoothPermissions(): Boolean {
        // Reduces to: Bluetooth is enabled and either no runtime permission is needed or it has
        // been granted. For example, if permissions are required but not granted and Bluetooth is
        // on, both sides give false.
        return !(PermissionUtils.requiresBluetoothPermissions() || !PermissionUtils.isBluetoothEnabled())
                || PermissionUtils.requiresBluetoothPermissions()
                && PermissionUtils.hasBluetoothPermissions(requireContext())
                && PermissionUtils.isBluetoothEnabled()
    }

    private fun navigateNextStep() {
        // Location is asked for only when the platform requires it and either the permission or
        // the location setting is missing. Neither replace is added to the back stack.
        if (PermissionUtils.requiresLocation() && (!PermissionUtils.hasLocationPermission(requireContext()) || !PermissionUtils.isLocationEnabled(requireContext()))) {
            parentFragmentManager.commit {
                replace(R.id.fragmentContainer, LocationFragmentV2.newInstance(), "LocationFragmentV2")
            }
        } else {
            parentFragmentManager.commit {
                replace(R.id.fragmentContainer, GetStartedFragmentV2.newInstance(), "GetStartedFragmentV2")
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        (context as? VisibilityListener)?.onVisibilityChanged(true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The callback re-runs the full check, so granting permissions while Bluetooth is still
        // off does not advance.
        bluetoothManager.register { if (hasBluetoothPermissions()) navigateNextStep() }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) = ComposeView(requireContext()).apply {
        setContentWithLifecycle(viewLifecycleOwner) {
            appRoot {
                Cloud9Surface(color = Cloud9Theme.colors.background) {
                    BluetoothOnboardingScreen(
                        onEnableBluetoothClick = {
                            if (PermissionUtils.requiresBluetoothPermissions() && !PermissionUtils.hasBluetoothPermissions(requireContext())) {
                                bluetoothManager.requestBluetoothPermissionsIfNeeded(requireContext())
                            } else {
                                if (!PermissionUtils.isBluetoothEnabled()) {
                                    enableBluetoothLauncher.launch(inflater.context.enableBluetoothIntent())
                                } else {
                                    navigateNextStep()
                                }
                            }
                        }
                    )
                }
            }
        }
    }

    companion object {
        fun newInstance(): BluetoothFragment {
            return BluetoothFragment().apply {
                arguments = Bundle.EMPTY
            }
        }
    }
}
