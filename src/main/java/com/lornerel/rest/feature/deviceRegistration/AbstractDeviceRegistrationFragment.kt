package com.lornerel.rest.feature.deviceRegistration

import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.annotation.LayoutRes
import androidx.core.os.bundleOf
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import ble.BleDevice
import co.vallenor.rest.domain.Product
import com.lornerel.rest.connectivity.ble.BleDeviceParcelable
import app.device3.ConnectivityState
import app.routine4.ThingDevice
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import app.deviceregistration.DeviceRegistrationViewModel
import app.nightlight.BleDeviceScope
import app.nightlight.BleDeviceScopeRegistry
import app.nightlight.toParcelable
import ui.player.BaseFragment
import ui.player.ParentBackPressInterceptor
import com.lornerel.rest.base.extensions.scopedViewModel

open class AbstractDeviceRegistrationFragment(
    @LayoutRes
    contentLayoutId: Int = 0
) : BaseFragment(contentLayoutId),
    ParentBackPressInterceptor {

    private val scopeRegistry: BleDeviceScopeRegistry by inject()

    private val bleDeviceArgument: BleDeviceParcelable by lazy {
        // The class-typed getParcelable overload exists only from API 33; older releases use the
        // deprecated untyped one.
        val argument = if (Build.VERSION.SDK_INT >= 33) {
            arguments?.getParcelable(ARG_BLE_DEVICE, BleDeviceParcelable::class.java)
        } else {
            @Suppress("DEPRECATION")
            arguments?.getParcelable<BleDeviceParcelable>(ARG_BLE_DEVICE)
        }
        // Throws IllegalArgumentException when arguments are absent or lack the device, e.g. if
        // the fragment was created without withBleDevice.
        requireNotNull(argument) { "missing arg with key: $ARG_BLE_DEVICE" }
    }

    protected val bleDevice: BleDevice
        get() = bleDeviceArgument

    // Private: the slideshow subclasses hold their own view model under this name.
    private val viewModel: DeviceRegistrationViewModel by scopedViewModel(
        scope = { bleDeviceScope }
    )

    private val errorObserver = Observer<Throwable> {
        parentFragmentManager.popBackStack()
        showConnectionLostDialog(viewModel.product, null)
    }

    protected val macAddress: String
        get() = bleDevice.macAddress

    protected val product: Product
        get() = bleDevice.product

    /**
     * The command the host activity was started with. A missing extra, or one that is not a
     * DeviceCommand, falls back to SET_INTENT_REGISTRATION.
     */
    protected val registrationCommand: ThingDevice.DeviceCommand
        get() = (activity?.intent?.getSerializableExtra("DeviceRegistrationActivity.extra.tx_command_intent") as? ThingDevice.DeviceCommand)
            ?: ThingDevice.DeviceCommand.SET_INTENT_REGISTRATION

    private val bleDeviceScope: BleDeviceScope
        get() = scopeRegistry.getOrCreate(bleDevice)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // finish the registration once the first ui event arrives
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Suspends until a non-null event arrives. The block is cancelled on stop and
                // rerun on the next start, so the wait begins again.
                viewModel.uiEvents.first { it != null }
                finishRegistration()
            }
        }

        viewModel.errorEvents.observe(viewLifecycleOwner, errorObserver)

        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.statusFlow.collectLatest { connectionState ->
                    if (connectionState == ConnectivityState.DISCONNECTED) {
                        parentFragmentManager.popBackStack()
                        viewModel.onBleConnectionLost()
                    }

                    showConnectionState(connectionState, viewModel.product, null)
                }
            }
        }

        viewModel.handleCommand(registrationCommand)
    }

    private fun finishRegistration() {
        // The scope is closed for every command before the subclass hears of it.
        bleDeviceScope.close()
        onRegistrationDone()
    }

    /**
     * Called once the device has sent its first state after the command. By default
     * SET_INTENT_REGISTRATION goes on to the rename screen and finishes the activity; other
     * commands stay here. The slideshow subclasses only tell their view model, and open the
     * rename screen when the user continues.
     */
    protected open fun onRegistrationDone() {
        if (registrationCommand == ThingDevice.DeviceCommand.SET_INTENT_REGISTRATION) {
            startActivity(RenameDeviceActivity.newIntent(requireContext(), macAddress))
            requireActivity().finish()
        }
    }

    fun withBleDevice(
        bleDevice: BleDevice
    ): AbstractDeviceRegistrationFragment {
        return apply {
            // Replaces the whole arguments bundle. bleDeviceArgument reads it only once, on first
            // access.
            arguments = bundleOf(ARG_BLE_DEVICE to bleDevice.toParcelable())
        }
    }

    companion object {

        private const val ARG_BLE_DEVICE = "arg.ble_device"
    }
}
