/*
 * Immutable record of a nightlight keyed by MAC address, with blank descriptive fields and
 * unpaired status by default.
 */
package com.lornerel.rest.domain.entity

import com.lornerel.lib.domain.HBProduct

data class Nightlight(
    val macAddress: String,
    val name: String = "",
    val model: String = "",
    val serial: String = "",
    val firmware: String = "",
    val hardware: String = "",
    val manufacturer: String = "",
    val product: HBProduct,
    val isPaired: Boolean = false
)
