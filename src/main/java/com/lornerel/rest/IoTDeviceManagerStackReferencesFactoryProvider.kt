/*
 * Hands Koin a factory that assembles IoTDeviceManagerStackReferences for one IoT device at a
 * time. The anonymous factory captures the Koin scope, so its dependencies (connectivity and BLE
 * clients, preferences, repositories, Moshi and registration tracing) are resolved when the
 * factory is invoked for a device, not when the factory itself is created.
 */
package com.lornerel.rest

import com.lornerel.lib.domain.device.HBDevice
import com.lornerel.lib.domain.device.HBIoTDevice
import com.lornerel.rest.connectivity.iot.IoTDeviceManagerStackReferences
import com.lornerel.rest.domain.usecase.DeviceStateReducerUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object IoTDeviceManagerStackReferencesFactoryProvider : (Scope, ParametersHolder) -> IoTDeviceManagerStackReferences.Factory {
    override fun invoke(scope: Scope, parameters: ParametersHolder): IoTDeviceManagerStackReferences.Factory {
        return object : IoTDeviceManagerStackReferences.Factory{
            /**
             * Generic over the device's state and shadow types, so one factory serves any
             * HBIoTDevice whose reducer is DeviceStateReducerUseCase.
             */
            override fun <STATE : HBDevice.State, SHADOW> invoke(
                    device: HBIoTDevice<STATE, SHADOW, DeviceStateReducerUseCase>): IoTDeviceManagerStackReferences<STATE, SHADOW> {
                return IoTDeviceManagerStackReferences(
                        device = device,
                        connectivityClient = scope.get(),
                        appScope = scope.appScope(),
                        rhbPreferences = scope.get(),
                        configRepository = scope.get(),
                        nightlightRepository = scope.get(),
                        applicationRepository = scope.get(),
                        bleConnectivityClient = scope.get(),
                        moshi = scope.get(),
                        contentRepository = scope.get(),
                        registrationTracing = scope.get())
            }
        }
    }
}
