/*
 * The Rest V2 device variant adds only the hardware major version prefix it is matched by.
 */
package com.lornerel.rest.domain.device.rest

import com.lornerel.rest.domain.device.NightlightDevice

class RestV2BLEDevice(macAddress: String) : RestBLEDevice(macAddress), NightlightDevice {

    companion object {
        const val HARDWARE_MAJOR_VERSION = "2"
    }
}
