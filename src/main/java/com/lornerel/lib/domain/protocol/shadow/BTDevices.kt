/*
 * Bluetooth state snapshot whose nullable fields default to null and whose knownDevices list
 * defaults to empty.
 */
package com.lornerel.lib.domain.protocol.shadow

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BTDevices(
    val audioOutput: String? = null,
    val state: String? = null,
    val macAddressConnected: String? = null,
    val battery: Int? = null,
    val knownDevices: List<BTDevice> = emptyList()
)
