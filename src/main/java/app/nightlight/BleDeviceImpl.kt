/*
 * Plain BleDevice value that, as a data class, compares by name, macAddress and product.
 */
package app.nightlight

import ble.BleDevice
import co.vallenor.rest.domain.Product

public data class BleDeviceImpl(
    override val name: String,
    override val macAddress: String,
    override val product: Product
) : BleDevice
