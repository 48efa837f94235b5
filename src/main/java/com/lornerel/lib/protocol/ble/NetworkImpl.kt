/*
 * Moshi-decoded scanned network exposed as DeviceIdentity; absent fields default to rssi 0, null
 * strings and isJoinNetworkEntry false.
 */
package com.lornerel.lib.protocol.ble

import com.squareup.moshi.JsonClass
import app.device3.DeviceIdentity

@JsonClass(generateAdapter = true)
data class NetworkImpl(
    override val rssi: Int = 0,
    override val ssid: String? = null,
    override val bssid: String? = null,
    override val encryption: String? = null,
    val isJoinNetworkEntry: Boolean = false,
) : DeviceIdentity
