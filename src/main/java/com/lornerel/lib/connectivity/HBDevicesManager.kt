/*
 * Stores device managers in a concurrent map, while subclasses decide how devices and managers are
 * built from IoTDevice info. register either reuses a stored manager or replaces it when override
 * is set. unregister removes a manager and returns its disconnect Completable. shutdown
 * unregisters every stored manager on the io scheduler. The getOrRegister helpers look up first
 * and build a device and manager only when none is stored.
 */
package com.lornerel.lib.connectivity

import com.lornerel.lib.domain.device.HBDevice
import com.lornerel.lib.domain.model.iot.IoTDevice
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentMap
import timber.log.Timber

// Keeps one device manager per registered device, keyed by MAC address.
abstract class HBDevicesManager {

    private val deviceManagers: ConcurrentMap<String, HBDeviceManager<*>> = ConcurrentHashMap()

    operator fun get(macAddress: String) = deviceManagers[macAddress]

    fun forEach(action: (Map.Entry<String, HBDeviceManager<*>>) -> Unit) = deviceManagers.forEach { action(it) }

    @Throws(IllegalArgumentException::class)
    fun register(device: HBDevice<*>, override: Boolean = false): HBDeviceManager<*> {
        val existingManager = deviceManagers[device.macAddress]
        // With override false, the existing manager is returned and createNewDeviceManager is not
        // called. With override true, a new manager replaces the old one in the map.
        return if (existingManager != null && !override) {
            Timber.i("${device.macAddress} is already registered!")
            existingManager
        } else {
            Timber.i("Registering ${device.macAddress}...")
            val deviceManager = createNewDeviceManager(device)
            deviceManagers[device.macAddress] = deviceManager
            deviceManager
        }
    }

    /**
     * Stores a ready-made manager under its device's MAC address, replacing any previous entry.
     */
    fun register(deviceManager: HBDeviceManager<*>) {
        deviceManagers[deviceManager.device.macAddress] = deviceManager
    }

    fun unregister(device: HBDevice<*>) = unregister(device.macAddress)

    fun unregister(macAddress: String): Completable =
            if (deviceManagers.containsKey(macAddress)) {
            Timber.i("Unregistering $macAddress...")
            val manager = deviceManagers.remove(macAddress)
                // remove can return null if another thread took the entry after containsKey. In
                // that case an already completed Completable is returned.
                manager?.disconnect() ?: Completable.complete()
        } else {
            Timber.d("$macAddress in not registered!")
            Completable.complete()
            }

    fun shutdown(): Completable {
        // Each unregister runs when the result is subscribed and removes its entry at once. The
        // result completes after every disconnect completes.
        return Observable.fromIterable(deviceManagers.values)
                .subscribeOn(Schedulers.io())
            .flatMapCompletable {
                return@flatMapCompletable unregister(it.device)
            }
    }

    @Throws(IllegalArgumentException::class)
    protected abstract fun createNewDeviceManager(device: HBDevice<*>): HBDeviceManager<*>

    abstract fun createDevice(iotDevice: IoTDevice): HBDevice<*>

    inline fun <reified T: HBDeviceManager<*>> getOrRegister(iotDeviceInfo: IoTDevice): T {
        // The reified cast throws ClassCastException if the stored manager is not a T.
        return this[iotDeviceInfo.macAddress] as T?
            ?: register(createDevice(iotDeviceInfo), true) as T
    }

    fun getOrRegister2(iotDeviceInfo: IoTDevice): HBDeviceManager<*> {
        return this[iotDeviceInfo.macAddress]
            ?: register(createDevice(iotDeviceInfo), true)
    }

    abstract fun disconnectFromConnectedBle()
}
