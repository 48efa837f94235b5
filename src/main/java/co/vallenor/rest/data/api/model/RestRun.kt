package co.vallenor.rest.data.api.model

import com.squareup.moshi.JsonClass

/**
 * Mutable class with a no-argument constructor. Every property except isFactory is nullable and
 * starts null.
 */
@JsonClass(generateAdapter = true)
class RestRun {
    var macAddress: String? = null
    var firstConnectionTime: Int? = null
    var connectionTimes: List<Int>? = null
    var restName: String? = null
    var firmwareVersion: String? = null
    var hardwareVersion: String? = null
    var appVersion: String? = null
    var os: String? = null
    var osVersion: String? = null
    var phoneModel: String? = null
    var commands: String? = null
    var logs: String? = null
    var restTime: Long? = null
    var phoneTime: Long? = null
    /**
     * This is the only non-nullable property, and it starts as false.
     */
    var isFactory: Boolean = false
    var batteryPercentage: Int? = null
    var programs: List<String>? = null
    var presets: List<String>? = null
    // Set by the nightlight's diagnostics read; not among the keys the adapter writes.
    var serialNumber: String? = null
    var modelNumber: String? = null
    var mtu: Int? = null
}
