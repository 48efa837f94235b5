package com.lornerel.rest.connectivity

import android.app.Application
import androidx.lifecycle.SavedStateHandle
import com.lornerel.lib.arch.HBAndroidViewModel
import com.lornerel.lib.connectivity.HBDeviceManager
import com.lornerel.lib.connectivity.HBDevicesManager
import com.lornerel.lib.domain.device.HBDevice
import com.lornerel.lib.domain.model.iot.IoTDevice
import com.lornerel.rest.connectivity.iot.IoTDeviceManager
import com.lornerel.rest.domain.device.newDeviceInstance

/**
 * Saved state key for the [IoTDevice] bound to the view model.
 */
private const val DEVICE_KEY = "device"

/**
 * Defines all logic for setting up a [HBDeviceManager] used to coordinate communications with
 * a given device, then initializes the associated [HBDevice] with the manager.
 * Subclasses can initialize managers relative to their device with [T] being the type of device
 * manager being used for the view model, whereas [G] is the device's state.
 * The [macAddress] specifies which device should be used for this instance.
 */
open class DeviceBoundViewModel<T : HBDeviceManager<G>, G : HBDevice.State>(
    application: Application,

    savedStateHandle: SavedStateHandle,

    /**
     * The MAC address of the device this view model is bound to
     */
    val macAddress: String,

    /**
     * Looks up or registers the [HBDeviceManager] associated with this view model
     */
    protected val devicesManager: HBDevicesManager

) : HBAndroidViewModel(application) {

    /**
     * Manages the [HBDevice] this view model is bound to
     */
    val deviceManager: T

    /**
     * Read through the manager on each access, so it always reflects the manager's current device.
     */
    val device: HBDevice<G> get() = deviceManager.device

    init {

        /**
         * First, we're going to determine whether we have a [HBDeviceManager] with an associated
         * [HBDevice] that this manager references.
         * If so, then we can leverage it.
         * If none exists, then we need to create the manager.
         */
        val extantDeviceManager = devicesManager.get(macAddress)
        // The saved device is used only when no manager is registered for the MAC address.
        val extantDevice = savedStateHandle.get<IoTDevice>(DEVICE_KEY)

        if ( extantDeviceManager != null ) {
            // This cast is unchecked, so the manager registered under this MAC address must
            // already be of type T.
            deviceManager = extantDeviceManager as T

            // keep the device in saved state so the manager can be recreated later
            if ( extantDeviceManager is IoTDeviceManager<* ,*> ) {
                savedStateHandle.set(DEVICE_KEY, extantDeviceManager.device.ioTDevice)
            }
        } else {
            // With neither a registered manager nor a saved device there is nothing to bind, so
            // construction throws.
            deviceManager = extantDevice?.let {
                // setup the manager and register it with the associated device
                devicesManager.register(
                        it.newDeviceInstance()
                ) as T
            } ?: throw IllegalStateException("Device Manager for $macAddress doesn't exist!")
        }

    }

}
