package com.lornerel.lib.connectivity.ble

import co.vallenor.rest.domain.HBProduct

/**
 * A Bluetooth device found by a scan: its advertised name, its MAC address and the product it is.
 */
interface BleDevice {
    val name: String
    val macAddress: String
    val product: HBProduct
}
