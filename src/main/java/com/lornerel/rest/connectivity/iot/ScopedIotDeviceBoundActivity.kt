/*
 * Resolves the activity's device remote view model from a device-specific Koin scope, and each
 * subclass names that scope.
 */
package com.lornerel.rest.connectivity.iot

import com.lornerel.rest.IoTDeviceScope
import com.lornerel.rest.base.extensions.orEmpty
import com.lornerel.rest.base.extensions.scopedViewModel
import com.lornerel.rest.base.viewModel.DeviceRemote
import com.lornerel.rest.connectivity.ScopedIotDeviceBoundViewModel
import org.koin.core.parameter.parametersOf

/**
 * Activity bound to a device controlled by a view model resolved from the device's scope.
 */
abstract class ScopedIotDeviceBoundActivity(id: Int = 0) : IoTDeviceBoundActivity(id) {

    /**
     * Used both as the lookup scope and as the view model's injected parameter.
     */
    protected abstract val iotDeviceScope: IoTDeviceScope

    /**
     * The view model gets the intent extras as its state and the same device scope as its
     * parameter.
     */
    override val deviceRemoteViewModel: DeviceRemote by scopedViewModel<ScopedIotDeviceBoundViewModel>(
            scope = { iotDeviceScope },
            state = { intent.extras.orEmpty() },
            parameters = { parametersOf(iotDeviceScope) }
    )
}
