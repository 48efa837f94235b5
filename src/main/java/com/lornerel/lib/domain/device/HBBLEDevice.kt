/*
 * Device subtype of HBDevice that changes only toString, naming itself HBBLEDevice with its MAC.
 */
package com.lornerel.lib.domain.device

abstract class HBBLEDevice<T : HBDevice.State>(
    macAddress: String
) : HBDevice<T>(macAddress) {

    override fun toString(): String {
        return "HBBLEDevice(mac='$macAddress')"
    }

}
