/*
 * Builds lazily resolved view models that serve as HatchDevice for an IoT device, choosing the
 * view model class by the device's product. Both extensions read the device from the supplied
 * source only on first access and convert it with toParcelable. They then request the view model
 * with the launching activity's intent extras as arguments, the device's IoT-device scope, and its
 * macAddress as the injection parameter. REST and GROW fail with IllegalStateException, and any
 * product that is not listed falls back to ScopedIotDeviceBoundViewModel.
 */
package app.extensions

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.device4.HatchDevice
import app.device.connectivity2.ScopedIotDeviceBoundViewModel
import app.di2.toIoTDeviceScope
import app.evvavik.viewmodel.EvvaVikRemoteViewModel
import app.routine4.IoTDevice
import co.vallenor.rest.domain.Product
import com.lornerel.rest.feature.remote.restore.viewModel.RestoreRemoteViewModel
import domain.mapping.toParcelable
import org.koin.core.parameter.parametersOf
import cyvobex.remote.CyvoBexRemoteViewModel
import vm.activityViewModels
import vm.getViewModel

public fun FragmentActivity.activityIoTDeviceViewModel(
    iotDeviceSource: () -> IoTDevice
): Lazy<HatchDevice> {
    return lazy {
        // The source runs inside the lazy block, so it is called once, on first access, and must
        // be able to supply the device by then.
        val iotDevice = iotDeviceSource().toParcelable()
        when (iotDevice.product) {
            // The inner delegate's value is read straight away, so resolution happens when the
            // outer Lazy is first read.
            Product.RESTORE -> this
                .getViewModel<RestoreRemoteViewModel>(
                    arguments = { intent.extras.orEmpty() },
                    scope = { iotDevice.toIoTDeviceScope().scope },
                    parameters = { parametersOf(iotDevice.macAddress) }
                )
                .value
            Product.REST_MINI -> this
                .getViewModel<EvvaVikRemoteViewModel>(
                    arguments = { intent.extras.orEmpty() },
                    scope = { iotDevice.toIoTDeviceScope().scope },
                    parameters = { parametersOf(iotDevice.macAddress) }
                )
                .value
            Product.REST_PLUS -> this
                .getViewModel<CyvoBexRemoteViewModel>(
                    arguments = { intent.extras.orEmpty() },
                    scope = { iotDevice.toIoTDeviceScope().scope },
                    parameters = { parametersOf(iotDevice.macAddress) }
                )
                .value
            // error throws IllegalStateException, so for these products reading the delegate fails
            // on first access rather than when it is declared.
            Product.REST, Product.GROW -> error(
                "IoTDeviceBoundViewModel for ${iotDevice.product} not supported!"
            )
            else -> this
                .getViewModel<ScopedIotDeviceBoundViewModel>(
                    arguments = { intent.extras.orEmpty() },
                    scope = { iotDevice.toIoTDeviceScope().scope },
                    parameters = { parametersOf(iotDevice.macAddress) }
                )
                .value
        }
    }
}

/**
 * In the fragment version, arguments come from the hosting activity's intent through
 * requireActivity, which throws if the fragment is not attached when the lambda runs.
 */
public fun Fragment.fragmentIoTDeviceViewModel(
    iotDeviceSource: () -> IoTDevice
): Lazy<HatchDevice> {
    return lazy {
        val iotDevice = iotDeviceSource().toParcelable()
        when (iotDevice.product) {
            Product.RESTORE -> this
                .getViewModel<RestoreRemoteViewModel>(
                    arguments = { requireActivity().intent.extras.orEmpty() },
                    scope = { iotDevice.toIoTDeviceScope().scope },
                    parameters = { parametersOf(iotDevice.macAddress) }
                )
                .value
            Product.REST_MINI -> this
                .getViewModel<EvvaVikRemoteViewModel>(
                    arguments = { requireActivity().intent.extras.orEmpty() },
                    scope = { iotDevice.toIoTDeviceScope().scope },
                    parameters = { parametersOf(iotDevice.macAddress) }
                )
                .value
            // Unlike the other branches, REST_PLUS goes through activityViewModels with no device
            // scope, passing only the extras and the macAddress parameter.
            Product.REST_PLUS -> this
                .activityViewModels<CyvoBexRemoteViewModel>(
                    extrasProducer = { requireActivity().intent.extras.orEmpty() },
                    parametersProducer = { parametersOf(iotDevice.macAddress) }
                )
                .value
            Product.REST, Product.GROW -> error(
                "IoTDeviceBoundViewModel for ${iotDevice.product} not supported!"
            )
            else -> this
                .getViewModel<ScopedIotDeviceBoundViewModel>(
                    arguments = { requireActivity().intent.extras.orEmpty() },
                    scope = { iotDevice.toIoTDeviceScope().scope },
                    parameters = { parametersOf(iotDevice.macAddress) }
                )
                .value
        }
    }
}
