/*
 * Turns a MAC address or an IoTDevice into a NightlightStateHolder: findOrCreate fetches the
 * device and hands it to resolveDeviceManager, which gets the holder from that device's registry
 * scope.
 */
package com.lornerel.rest.connectivity

import co.vallenor.rest.domain.repository.IoTDeviceFetcher
import co.vallenor.util.extensions.isCancellation
import co.vallenor.util.extensions.unwrap
import com.lornerel.lib.di.IoTDeviceScopeRegistry
import iot.DeviceManagerFactory
import com.lornerel.lib.domain.model.iot.IoTDevice
import co.vallenor.rest.domain.device.connectivity.NightlightStateHolder
import org.koin.core.component.get

class DeviceManagerFactoryImpl(
    private val ioTDeviceFetcher: IoTDeviceFetcher,
    private val deviceScopeRegistry: IoTDeviceScopeRegistry,
) : DeviceManagerFactory {

    override suspend fun findOrCreate(macAddress: String): NightlightStateHolder<*> {
        // A cancellation failure is rethrown unchanged. Any other fetch failure is rethrown as an
        // IllegalStateException wrapping the cause. A successful null result becomes an
        // IllegalArgumentException, so resolveDeviceManager only ever receives a non-null device.
        val ioTDevice = runCatching { ioTDeviceFetcher.fetchIoTDevice(macAddress = macAddress) }
            .unwrap()
            .onFailure { if (it.isCancellation) throw it }
            .recoverCatching { throw IllegalStateException("Unable to fetch IoTDevice", it) }
            .getOrThrow() ?: throw IllegalArgumentException("Unable to find IoTDevice for $macAddress")

        return resolveDeviceManager(ioTDevice)
    }

    override suspend fun resolveDeviceManager(ioTDevice: IoTDevice): NightlightStateHolder<*> {
        val deviceScope = deviceScopeRegistry.getOrCreateScope(ioTDevice)
        // Resolves from the device's own scope, falling back to the root scope
        return deviceScope.get()
    }
}
