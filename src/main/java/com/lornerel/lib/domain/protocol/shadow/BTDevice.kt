/*
 * Bluetooth device entry with a name, MAC address, calibration value and auto-connect flag, all
 * required.
 */
package com.lornerel.lib.domain.protocol.shadow

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BTDevice(
    val name: String,
    val macAddress: String,
    val calibration: Int,
    val autoConnect: Boolean,
)
