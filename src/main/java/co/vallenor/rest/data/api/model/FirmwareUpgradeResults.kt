/*
 * Holds MAC address and current firmware version plus two attempt counters defaulting to zero.
 */
package co.vallenor.rest.data.api.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FirmwareUpgradeResults(
    var macAddress: String,
    var currentFirmwareVersion: String,
    var normalAttempts: Int = 0,
    var recoveryAttempts: Int = 0
)
