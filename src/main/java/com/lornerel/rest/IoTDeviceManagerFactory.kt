/*
 * Provides the IoTDeviceManager for the IoTDevice in the current scope. It looks up
 * HBDevicesManager by the device's MAC address first and only creates and registers a manager when
 * that lookup gives no IoT manager.
 */
package com.lornerel.rest

import com.lornerel.lib.connectivity.HBDevicesManager
import com.lornerel.lib.domain.model.iot.IoTDevice
import com.lornerel.rest.connectivity.iot.IoTDeviceManager

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object IoTDeviceManagerFactory : (Scope, ParametersHolder) -> IoTDeviceManager<*, *> {
    override fun invoke(scope: Scope, params: ParametersHolder): IoTDeviceManager<*, *> {
        val deviceManager = scope.get<HBDevicesManager>()
        val device =  scope.get<IoTDevice>()

        // Reuse the registered manager if it is an IoT one, otherwise register a new one
        val iotDeviceManager = deviceManager.get(device.macAddress) as? IoTDeviceManager<*, *>
            ?: requireNotNull(deviceManager.register(
                deviceManager.createDevice(device), true) as? IoTDeviceManager<*, *>)
        // If register returns something that is not an IoTDeviceManager, requireNotNull throws
        // IllegalArgumentException rather than returning null.
        return iotDeviceManager
    }
}
