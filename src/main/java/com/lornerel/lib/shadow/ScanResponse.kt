package com.lornerel.lib.shadow

import com.squareup.moshi.JsonClass

/**
 * A JSON object without "command" decodes with "scan"; a payload without "success" or
 * "discoveries" gets true and an empty list.
 */
@JsonClass(generateAdapter = true)
data class ScanResponse(
    override val payload: Payload,
    override val command: String = "scan"
) : TypedCommand<ScanResponse.Payload>, CommandNamespace.ResponseNamespace {

    /**
     * @property discoveries a [List] of [Device]
     */
    @JsonClass(generateAdapter = true)
    data class Payload(val success: Boolean = true, val discoveries: List<Device> = emptyList())

    /**
     * @property name name of the discovered device
     * @property mac mac address of the discovered device
     * @property rssi signal strength of the discovered device
     */
    @JsonClass(generateAdapter = true)
    data class Device(val name: String, val mac: String, val rssi: Int)
}
