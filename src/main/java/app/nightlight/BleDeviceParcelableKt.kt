/*
 * Converts a BleDevice to a BleDeviceParcelable, returning it unchanged when it already is one.
 */
package app.nightlight

import ble.BleDevice
import com.lornerel.rest.connectivity.ble.BleDeviceParcelable

public fun BleDevice.toParcelable(): BleDeviceParcelable =
    this as? BleDeviceParcelable
        ?: BleDeviceParcelable(name, macAddress, product.id)
