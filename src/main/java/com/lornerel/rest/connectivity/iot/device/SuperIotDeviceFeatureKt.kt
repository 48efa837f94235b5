/*
 * True only when the manager is an RHBSuperIotDeviceManager whose device product supports the
 * feature; otherwise false.
 */
package com.lornerel.rest.connectivity.iot.device

import com.lornerel.rest.connectivity.iot.IoTNightlightDeviceManager

fun SuperIotDeviceFeature.isSupportedBy(deviceManager: IoTNightlightDeviceManager<*>): Boolean {
    return (deviceManager as? RHBSuperIotDeviceManager)?.let {
        this.productSupports(it.device.product)
    } ?: false
}
