/*
 * Holds an id plus raw reason and status strings; the two enum properties search RequestOutcome
 * and LoadState on every read and yield null when no entry's value matches.
 */
package com.lornerel.lib.shadow.restore

import com.squareup.moshi.JsonClass
import app.state.LoadState
import app.state.RequestOutcome

@JsonClass(generateAdapter = true)
data class Routine(
        val id: Long? = null,
        val reason: String? = null,
        val status: String? = null
) {
    val reasonEnum: RequestOutcome?
        get() {
            return RequestOutcome.values().find { it.value == reason }
        }

    val statusEnum: LoadState?
        get() {
            return LoadState.values().find { it.value == status }
        }
}
