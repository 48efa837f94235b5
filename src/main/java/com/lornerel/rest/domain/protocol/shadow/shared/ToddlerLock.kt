/*
 * Holds three optional string settings, all defaulting to null, and resolves the mode string to an
 * enum on demand.
 */
package com.lornerel.rest.domain.protocol.shadow.shared

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ToddlerLock(
    val turnOnAt: String? = null,
    val turnOffAt: String? = null,
    val turnOnMode: String? = null,
)  {
    /**
     * Null when turnOnMode is null or matches no value exactly.
     */
    val turnOnModeEnum by lazy {
        TurnOnMode.values().firstOrNull { it.value == turnOnMode }
    }

    enum class TurnOnMode(val value: String, val simplifiesToOn: Boolean = false) {
        ALWAYS("always", simplifiesToOn = true),
        NEVER("never"),
        CUSTOM("custom", simplifiesToOn = true)
    }
}
