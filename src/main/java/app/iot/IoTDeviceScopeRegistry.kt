/*
 * Keeps one IoTDeviceScope per IoTDevice in a synchronized weak map, so an entry disappears once
 * its device is no longer referenced elsewhere. getOrCreateScope resolves a MAC address to a
 * device and hands it to scopeFor, which creates and registers a scope only on the first request.
 * The forEach methods walk the registered scopes, and disposeAll closes the ones that still hold a
 * scope.
 */
package app.iot

import app.api.IoTDeviceRepository
import app.di2.IoTDeviceScope
import app.routine4.IoTDevice
import kotlinx.coroutines.runBlocking
import org.koin.core.component.KoinComponent
import java.util.Collections
import java.util.WeakHashMap

class IoTDeviceScopeRegistry(private val ioTDeviceFetcher: IoTDeviceRepository) {
    private val scopes = Collections.synchronizedMap(WeakHashMap<IoTDevice, IoTDeviceScope>())
    val initialSize: Int = scopes.size

    fun registerScope(ioTDeviceScope: IoTDeviceScope) {
        scopes[ioTDeviceScope.getIoTDevice()] = ioTDeviceScope
    }

    fun disposeAll() = forEachActiveScope { _, scope -> scope.close() }

    fun forEachScope(action: (IoTDevice, IoTDeviceScope)-> Unit) {
        scopes.forEach { device, ioTDeviceScope ->
            action(device, ioTDeviceScope)
        }
    }

    fun forEachActiveScope(action: (IoTDevice, IoTDeviceScope)-> Unit) {
        forEachScope { device, ioTDeviceScope ->
            if (ioTDeviceScope.hasScope()) {
                action(device, ioTDeviceScope)
            }
        }
    }

    // Looks the device up in the scope registered for the MAC address first, then fetches it.
    fun getOrCreateScope(macAddress: String): IoTDeviceScope? =
        (getKoin().getScopeOrNull(macAddress)?.getOrNull<IoTDevice>()
            ?: runBlocking { ioTDeviceFetcher.fetchIoTDevice(macAddress) })
            ?.let { scopeFor(it) }

    fun scopeFor(ioTDevice: IoTDevice): IoTDeviceScope {
        return synchronized(scopes) { // Thread-safe: prevents two threads racing to create the same scope
            // getOrPut returns the existing scope for an equal device, so repeated calls with the
            // same device get the same scope.
            scopes.getOrPut(ioTDevice) {
                IoTDeviceScope(ioTDevice).also {
                    registerScope(it)
                }
            }
        }
    }

    /**
     * Gives getOrCreateScope access to getKoin().
     */
    private companion object : KoinComponent
}
