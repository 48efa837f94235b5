package app.di2

import app.api.IoTDeviceRepository
import app.routine4.IoTDevice
import org.koin.core.scope.Scope

/**
 * Fetches the iotDevice with the given macAddress.
 * Throws if none is found.
 */
 @JvmInline
value class DeviceFetchCoroutine(private val macAddress: String) {
    /**
     * This needs a Scope receiver, as in with(scope) { fetch() }, and it suspends during the
     * repository lookup.
     */
    suspend operator fun Scope.invoke(): IoTDevice {
        return get<IoTDeviceRepository>().fetchIoTDevice(macAddress)
            ?: throw IllegalArgumentException("IoTDevice is required for all non bluetooth devices")
    }
}
