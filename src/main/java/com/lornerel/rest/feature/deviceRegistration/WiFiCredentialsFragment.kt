/*
 * Collects a Wi-Fi network name and password for a BLE device being registered, and reacts to the
 * device's connection and Wi-Fi status. newInstance packs the device and an optional network name
 * into arguments. The fragment rebuilds the device from them, resolves a per-device scope from a
 * registry, and gets a view model bound to that scope and seeded with the name. The Compose screen
 * forwards edits and submits to the view model, while two collectors run during STARTED. On an
 * error, a disconnect or any Wi-Fi event except STA_CONNECTED, the back stack is popped to
 * DiscoveryFragment inclusive. STA_CONNECTED also pops, then pushes a registration screen chosen
 * by command and product.
 */
package com.lornerel.rest.feature.deviceRegistration

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.material.LocalContentColor
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.ComposeView
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import ble.BleDevice
import co.vallenor.rest.domain.Product
import app.device3.ConnectivityState
import app.device3.WifiEvents
import co.vallenor.rest.domain.isKidsSecondGen
import com.lornerel.rest.R
import com.lornerel.rest.connectivity.ble.BleDeviceParcelable
import deviceRegistration.composables.WiFiCredentialsScreen
import com.lornerel.rest.feature.deviceRegistration.slideShow.kid.KidSlideShowRegistrationFragment
import app.deviceregistration.WiFiCredentialsViewModel
import app.api.AppPreferences
import ui.player.BaseFragment
import app.composables2.appRoot
import com.lornerel.rest.util.UIUtils
import app.nightlight.BleDeviceScope
import app.nightlight.BleDeviceScopeRegistry
import app.nightlight.toParcelable
import app.routine4.ThingDevice
import app.theme.Cloud9Theme
import app.ui2.LoadingDialogFragment
import app.ui3.VisibilityListener
import app.ui5.setContentWithLifecycle
import com.lornerel.rest.base.extensions.scopedViewModel
import kotlinx.coroutines.launch
import org.koin.android.ext.android.get
import org.koin.core.parameter.parametersOf

class WiFiCredentialsFragment : BaseFragment() {
    /**
     * Resolved on first access from the arguments set by newInstance; throws
     * IllegalArgumentException if they are absent. API 33+ uses the typed getParcelable overload
     * and older versions the untyped one.
     */
    private val bleDevice: BleDevice by lazy {
        val parcelable: BleDeviceParcelable? = if (Build.VERSION.SDK_INT >= 33) {
            arguments?.getParcelable(ARG_BLE_DEVICE, BleDeviceParcelable::class.java)
        } else {
            arguments?.getParcelable(ARG_BLE_DEVICE)
        }
        requireNotNull(parcelable) { "missing arg with key: $ARG_BLE_DEVICE" }
    }
    /**
     * The view model below is scoped to this per-device object, so it must resolve after
     * bleDevice.
     */
    private val deviceState: BleDeviceScope by lazy { get<BleDeviceScopeRegistry>().getOrCreate(bleDevice) }
    private val viewModel: WiFiCredentialsViewModel by scopedViewModel(
        scope = { deviceState },
        parameters = { parametersOf(networkName ?: "") },
    )
    private val featureFlags by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { get<AppPreferences>() }
    /**
     * Re-read from the arguments on every access rather than cached.
     */
    private val networkName: String? get() = arguments?.getString(ARG_NETWORK_NAME)
    /**
     * Read from the host activity's intent on every access. It falls back to
     * SET_INTENT_REGISTRATION when there is no activity, no extra, or an extra of another type. It
     * decides the submit flag, the reconnect command and the next screen.
     */
    private val txCommand get() = (activity?.intent?.getSerializableExtra("DeviceRegistrationActivity.extra.tx_command_intent") as? ThingDevice.DeviceCommand) ?: ThingDevice.DeviceCommand.SET_INTENT_REGISTRATION

    /**
     * Compose content is tied to viewLifecycleOwner, so it is torn down with the view, not the
     * fragment.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) = ComposeView(requireContext()).apply {
        setContentWithLifecycle(viewLifecycleOwner) {
            appRoot {
                CompositionLocalProvider(LocalContentColor provides Cloud9Theme.colors.onBackground) {
                    // Each new uiStateFlow value recomposes the screen.
                    val state by viewModel.uiStateFlow.collectAsState()
                    WiFiCredentialsScreen(
                        state = state,
                        onNetworkNameChange = viewModel::updateNetworkName,
                        onPasswordChange = viewModel::updatePassword,
                        ctaClick = {
                            viewModel.validateAndSendCredentials(txCommand == ThingDevice.DeviceCommand.SET_INTENT_RECOVERY_WIFI_CONFIGURATION)
                        }
                    )
                }
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        (context as? VisibilityListener)?.onVisibilityChanged(true)
    }

    override fun onStart() {
        super.onStart()
        // Reconnects with the current command only when the view model reports DISCONNECTED, on
        // each start including returns from the background.
        if (viewModel.currentState == ConnectivityState.DISCONNECTED) {
            viewModel.bleReconnect(txCommand)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Two separate launches are needed because each collect suspends indefinitely. Each
        // collector is cancelled at STOPPED and restarted on the next start.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.connectionStateFlow.collect { state: ConnectivityState? -> bleConnectionStateObserver(state) }
            }
        }

        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.state.collect { state -> viewStateObserver(state) }
            }
        }
    }

    private fun viewStateObserver(viewState: WiFiCredentialsViewModel.ViewState) {
        // Any loading dialog is dismissed before every state is handled, whatever the outcome.
        UIUtils.dismissAnyPrev(childFragmentManager, LoadingDialogFragment.TAG)

        // An error takes precedence. When throwable is null the chain falls through to wifiStatus,
        // and if both are null nothing else happens.
        viewState.throwable?.let {
//            We should return peacefully to the device_discovery screen
            parentFragmentManager.popBackStack("DiscoveryFragment", FragmentManager.POP_BACK_STACK_INCLUSIVE)
            showConnectionLostDialog(viewModel.product, null)
        } ?: viewState.wifiStatus?.let {
            when (it.wifiEvent) {
                // Only STA_CONNECTED counts as success; every other event is handled as a lost
                // connection.
                WifiEvents.WifiEventType.STA_CONNECTED -> {
//                  Proceed to next screen after WiFi connected
//                  We should return peacefully to the device_discovery screen
                    parentFragmentManager.popBackStack("DiscoveryFragment", FragmentManager.POP_BACK_STACK_INCLUSIVE)
                    // The pop and the replace transaction are both queued on parentFragmentManager
                    // and run in order, so the next screen is added after DiscoveryFragment is
                    // removed.
                    navigateToNextScreen()
                }

                else -> {
//                  We should return peacefully to the device_discovery screen
                    parentFragmentManager.popBackStack("DiscoveryFragment", FragmentManager.POP_BACK_STACK_INCLUSIVE)
                    showConnectionLostDialog(viewModel.product, null)
                }
            }
        }
    }

    private fun bleConnectionStateObserver(state: ConnectivityState?) {
        // Only DISCONNECTED pops and notifies the view model; null and other states go straight to
        // showConnectionState.
        state.takeIf { it == ConnectivityState.DISCONNECTED }?.let {
//            We should return peacefully to the device_discovery screen
            parentFragmentManager.popBackStack("DiscoveryFragment", FragmentManager.POP_BACK_STACK_INCLUSIVE)
            viewModel.onConnectionLost()
        }

        // Runs for every emitted state, DISCONNECTED and null included.
        showConnectionState(state, viewModel.product, null)
    }

    private fun navigateToNextScreen() {
        // Branches are tried in order. For example, a second-gen kids product under
        // SET_INTENT_REGISTRATION opens KidSlideShowRegistrationFragment when isSoundEnabled is
        // true, otherwise RiotDeviceRegistrationFragment. Any other command, such as Wi-Fi
        // recovery, goes to DeviceRegistrationFragment whatever the product.
        val fragment = when {
            txCommand == ThingDevice.DeviceCommand.SET_INTENT_REGISTRATION && viewModel.product.isKidsSecondGen() -> if (featureFlags.isSoundEnabled) {
                KidSlideShowRegistrationFragment.createFragment(bleDevice)
            } else {
                RiotDeviceRegistrationFragment.newInstance(bleDevice)
            }

            txCommand == ThingDevice.DeviceCommand.SET_INTENT_REGISTRATION && viewModel.product == Product.RESTORE_IOT ->
                SlideShowRegistrationFragment.newInstance(bleDevice)

            txCommand == ThingDevice.DeviceCommand.SET_INTENT_REGISTRATION && viewModel.product == Product.RESTORE_V4 ->
                RestoreV4SlideShowRegistrationFragment.newInstance(bleDevice)

            else -> DeviceRegistrationFragment.newInstance(bleDevice)
        }

        // Replaces the content of fragmentContainer and records the change under
        // "DeviceRegistrationFragment", so back returns to this state.
        parentFragmentManager.beginTransaction()
            .replace(R.id.fragmentContainer, fragment, "DeviceRegistrationFragment")
            .addToBackStack("DeviceRegistrationFragment")
            .commit()
    }

    companion object {
        private const val ARG_BLE_DEVICE = "WiFiCredentialsFragment.arg.ble_device"
        private const val ARG_NETWORK_NAME = "WiFiCredentialsFragment.arg.network_name"

        /**
         * A null networkName is stored as null and becomes an empty string only when the view
         * model is created.
         */
        fun newInstance(bleDevice: BleDevice, networkName: String?) = WiFiCredentialsFragment().apply {
            arguments = bundleOf(
                ARG_BLE_DEVICE to bleDevice.toParcelable(),
                ARG_NETWORK_NAME to networkName,
            )
        }
    }
}
