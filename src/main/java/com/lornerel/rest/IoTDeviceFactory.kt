/*
 * Supplies the IoT device by asking the IoTDeviceManager in the current scope for it rather than
 * constructing one, so the device's lifetime follows that manager.
 */
package com.lornerel.rest

import com.lornerel.lib.domain.device.HBDevice
import com.lornerel.lib.domain.device.HBIoTDevice
import com.lornerel.rest.connectivity.iot.IoTDeviceManager
import com.lornerel.rest.domain.usecase.DeviceStateReducerUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object IoTDeviceFactory :
    (Scope, ParametersHolder) -> HBIoTDevice<out HBDevice.State, out Any, DeviceStateReducerUseCase> {

    override fun invoke(
        scope: Scope,
        parameters: ParametersHolder
    ): HBIoTDevice<out HBDevice.State, out Any, DeviceStateReducerUseCase> {
        // Star projections let a manager with any type arguments match, so the device's first two
        // type arguments are known only as out-projected bounds.
        return scope.get<IoTDeviceManager<*, *>>().getDevice()
    }

}
