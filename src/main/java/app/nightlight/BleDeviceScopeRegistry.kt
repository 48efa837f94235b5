package app.nightlight

import ble.BleDevice
import java.util.WeakHashMap
import org.koin.core.component.KoinComponent

/**
 * Scope registry for BLE device scopes.
 */
public class BleDeviceScopeRegistry : KoinComponent {
    /**
     * Keyed by device equality, so equal devices share one BleDeviceScope.
     */
    private val scopes = WeakHashMap<BleDevice, BleDeviceScope>()

    public fun register(bleDeviceScope: BleDeviceScope) {
        // WeakHashMap is not thread-safe, so every access holds this lock.
        synchronized(scopes) {
            scopes[bleDeviceScope.bleDevice] = bleDeviceScope
        }
    }

    public fun getOrCreate(bleDevice: BleDevice): BleDeviceScope {
        synchronized(scopes) {
            return scopes[bleDevice] ?: run {
                // The constructor registers itself and re-enters this lock. JVM monitors are
                // reentrant, so this does not deadlock.
                val newAdditionScopes = BleDeviceScope(bleDevice)
                register(newAdditionScopes)
                scopes[bleDevice] = newAdditionScopes
                return newAdditionScopes
            }
        }
    }

    /**
     * Entries are removed after closing, so the map does not grow with every device seen. A later
     * getOrCreate makes a new BleDeviceScope, whose scope access creates a fresh Koin scope.
     */
    public fun closeAll() {
        synchronized(scopes) {
            scopes.values.forEach { it.close() }
            scopes.clear()
        }
    }
}
