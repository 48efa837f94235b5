/*
 * Resolves the DeviceScope for a MAC address from any ComponentCallbacks context. It fetches the
 * IoTDevice synchronously through the IoTDeviceFetcher obtained from Koin and wraps it in a new
 * DeviceScope. getScope returns only that scope's Koin Scope.
 */
package com.lornerel.lib.di

import android.content.ComponentCallbacks
import co.vallenor.rest.domain.repository.IoTDeviceFetcher
import co.vallenor.util.extensions.shouldRethrow
import co.vallenor.util.extensions.unwrap
import com.lornerel.lib.domain.model.iot.IoTDevice
import kotlinx.coroutines.runBlocking
import org.koin.android.ext.android.getKoin
import org.koin.core.scope.Scope

internal fun IoTDevice.toIoTDeviceScope(): DeviceScope = DeviceScope(this)

fun ComponentCallbacks.getScope(macAddress: String): Scope = getIoTDeviceScope(macAddress).scope

fun ComponentCallbacks.getIoTDeviceScope(macAddress: String): DeviceScope {

    // Blocks the calling thread until the fetch finishes. Failures for which shouldRethrow is true
    // propagate unchanged; any other failure is wrapped in an IllegalStateException that keeps the
    // original cause.
    val ioTDevice = runCatching {
        runBlocking {
            // The fetcher is resolved from this component's scope, so a failed lookup is also caught
            getKoin().get<IoTDeviceFetcher>()
                .fetchIoTDevice(macAddress)
        }
    }
        .unwrap()
        .onFailure { if (it.shouldRethrow()) throw it }
        .fold({ Result.success(it) }, { Result.failure(IllegalStateException("Failed to get IoTDevice", it)) })

    // getOrThrow raises the wrapped failure, while a fetch that succeeds with null fails here with
    // IllegalArgumentException naming the address.
    val device = requireNotNull(ioTDevice.getOrThrow()) { "Unknown device: $macAddress" }
    return requireNotNull(device.toIoTDeviceScope()) { "Device manager must have an IoTDevice instance $macAddress" }
}
