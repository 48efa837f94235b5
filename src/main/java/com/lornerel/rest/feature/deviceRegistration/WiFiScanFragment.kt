/*
 * Shows the Wi-Fi networks reported by a BLE device during registration and opens the credentials
 * step when the user picks one. The device comes in as a parcelable argument and is turned into a
 * BleDeviceScope by the injected registry. That scope is handed to scopedViewModel to get the
 * WiFiSetupViewModel. While the fragment is started, it watches the view model's state and
 * connection flows, and an error or a disconnection pops the back stack through
 * "DiscoveryFragment". When the view is created, it either fetches networks or, for recovery or
 * old firmware, goes straight to credentials.
 */
package com.lornerel.rest.feature.deviceRegistration

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.View
import androidx.compose.material.LocalContentColor
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.platform.ComposeView
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.commit
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import ui.player.BaseFragment
import ble.BleDevice
import com.lornerel.rest.R
import com.lornerel.rest.connectivity.ble.BleDeviceParcelable
import com.lornerel.rest.feature.support.ZendeskSupportActivity
import app.composables2.appRoot
import app.ui5.setContentWithLifecycle
import app.device3.ConnectivityState
import app.deviceregistration.WiFiSetupViewModel
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import app.nightlight.BleDeviceScope
import app.nightlight.BleDeviceScopeRegistry
import app.nightlight.toParcelable
import org.koin.android.ext.android.inject
import com.lornerel.rest.base.extensions.scopedViewModel
import app.routine4.ThingDevice
import screens.wiFiScanScreen
import app.theme.Cloud9Theme
import app.ui3.VisibilityListener

class WiFiScanFragment : BaseFragment() {

    /**
     * Read once, on first use. API 33 and up use the typed getParcelable, and older versions use
     * the untyped one. It throws IllegalArgumentException when the argument is absent, so
     * instances must come from newInstance.
     */
    private val bleDevice: BleDevice by lazy {
        val parcelable: BleDeviceParcelable? = if (Build.VERSION.SDK_INT >= 33) {
            arguments?.getParcelable(ARG_BLE_DEVICE, BleDeviceParcelable::class.java)
        } else {
            arguments?.getParcelable(ARG_BLE_DEVICE)
        }
        requireNotNull(parcelable) { "missing arg with key: $ARG_BLE_DEVICE" }
    }

    private val bleDeviceScopeRegistry: BleDeviceScopeRegistry by inject()
    /**
     * Lazy, so the registry lookup waits until first access, when the arguments are already set.
     */
    private val scanState: BleDeviceScope by lazy {
        bleDeviceScopeRegistry.getOrCreate(bleDevice)
    }

    /**
     * return TX Intent type when the connected BT gets disconnected
     */
    private val txCommandIntent: ThingDevice.DeviceCommand
        get() {
            // Recomputed on every access. It falls back to SET_INTENT_REGISTRATION when the
            // fragment has no activity, the extra is missing, or the extra is not a DeviceCommand.
            return (activity?.intent
                ?.getSerializableExtra("DeviceRegistrationActivity.extra.tx_command_intent") as? ThingDevice.DeviceCommand)
                ?: ThingDevice.DeviceCommand.SET_INTENT_REGISTRATION
        }

    private val registrationViewModel: WiFiSetupViewModel by scopedViewModel(scope = { scanState })

    /**
     * The default null SSID opens credentials with no network chosen, which is how the recovery
     * path calls it.
     */
    private fun wifiNetworkClick(networkSSID: String? = null) {
        // on wifi network selected /
        parentFragmentManager.commit {
            replace(
                /* containerViewId = */ R.id.fragmentContainer,
                /* fragment = */ WiFiCredentialsFragment.newInstance(bleDevice, networkSSID),
                /* tag = */ "WiFiCredentialsFragment"
            )
            // Named entry, so pressing back from credentials returns to this list.
            addToBackStack("WiFiCredentialsFragment")
        }
    }


    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Hosts that implement VisibilityListener are told this screen became visible.
        if(context is VisibilityListener) {
            context.onVisibilityChanged(true)
        }
    }

    override fun onStart() {
        super.onStart()
        // Checked on every start, so a link that dropped while the fragment was stopped is
        // reconnected with the command from the activity intent.
        if (registrationViewModel.currentState == ConnectivityState.DISCONNECTED) {
            registrationViewModel.bleReconnect(txCommandIntent)
        }

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        lifecycleScope.launch {
            lifecycle.repeatOnLifecycle(
                Lifecycle.State.STARTED
            ) {

                // collect both flows concurrently
                launch {
                    // collectLatest drops work on an older state when a newer one arrives. Any
                    // state carrying a throwable unwinds past DiscoveryFragment, inclusive, and
                    // then shows the connection-lost dialog.
                    registrationViewModel.stateFlow.collectLatest {
                        if (it.throwable != null) {
                            parentFragmentManager.popBackStack(
                                "DiscoveryFragment",
                                FragmentManager.POP_BACK_STACK_INCLUSIVE
                            )
                            showConnectionLostDialog(registrationViewModel.product, null)
                        }
                    }
                }

                // Collected directly in the repeatOnLifecycle block, alongside the launched
                // collector above. Both are cancelled below STARTED and restarted on the next
                // start.
                registrationViewModel.connectionStateFlow.collect {
                    // detect BT disconnection and go to the discovery screen
                    if (it == ConnectivityState.DISCONNECTED) {
                        parentFragmentManager.popBackStack(
                            "DiscoveryFragment",
                            FragmentManager.POP_BACK_STACK_INCLUSIVE
                        )
                        // After unwinding the stack, BLE scanning is started again.
                        registrationViewModel.startScanning()
                    }
                    // Called for every connection state, including DISCONNECTED.
                    showConnectionState(
                        it,
                        registrationViewModel.product,
                        null
                    )
                }
            }
        }

        // Runs once per view creation, outside the lifecycle loop, so a recreated view requests
        // networks again. The recovery path first pops this fragment's own entry, inclusive, then
        // pushes credentials without an SSID.
        if (registrationViewModel.isRecoveryOrOldFirmware()) {
            parentFragmentManager.popBackStack("WiFiScanFragment", FragmentManager.POP_BACK_STACK_INCLUSIVE)
            wifiNetworkClick()
        } else {
            //request scanning automatically when fragment is opened
            registrationViewModel.fetchWiFiNetworks()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): ComposeView = ComposeView(requireContext()).apply {

        setContentWithLifecycle(viewLifecycleOwner) {
            appRoot {
                CompositionLocalProvider(
                    LocalContentColor provides Cloud9Theme.colors.onBackground
                ) {
                    // collectAsState recomposes the screen on each state emission. Retry refetches
                    // the networks, and "learn more" opens the support activity.
                    wiFiScanScreen(
                        state = registrationViewModel.stateFlow.collectAsState().value,
                        onItemClicked = ::wifiNetworkClick,
                        onLearnMoreClicked = {
                            startActivity(
                                ZendeskSupportActivity.createIntent(
                                    requireContext()
                                )
                            )
                        },
                        doRetry = {
                            registrationViewModel.fetchWiFiNetworks()
                        }
                    )
                }
            }
        }
    }

    companion object {
        private const val ARG_BLE_DEVICE = "WiFiScanFragment.arg.ble_device"
        fun newInstance(
            bleDevice: BleDevice
        ) = WiFiScanFragment().apply {
            // Stored as a parcelable so the device survives fragment recreation, and read back by
            // bleDevice.
            arguments = bundleOf(
                ARG_BLE_DEVICE to bleDevice.toParcelable()
            )
        }
    }
}
