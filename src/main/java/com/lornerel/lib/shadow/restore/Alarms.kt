/*
 * JSON-mapped record of a list of ids, a status and a reason, with lookups that turn the two
 * strings into enum constants.
 */
package com.lornerel.lib.shadow.restore

import app.state.LoadState
import app.state.RequestOutcome
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Alarms(
    @Json(name = "ids") val ids: List<Long>? = null,
    val status: String? = null,
    val reason: String? = null,
) {
    /**
     * Returns the first LoadState whose value equals status, or null when none does.
     */
    fun findStatus(): LoadState? =
        LoadState.values().find { it.value == status }

    fun findReason(): RequestOutcome? =
        RequestOutcome.values().find { it.value == reason }
}
