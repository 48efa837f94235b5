/*
 * Holds the turn-on time, turn-off time and mode as raw strings.
 */
package com.lornerel.lib.shadow.shared

import co.vallenor.rest.domain.device.state.TurnOnMode
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ToddlerLock(
    val turnOnAt: String? = null,
    val turnOffAt: String? = null,
    val turnOnMode: String? = null
) {
    /**
     * Resolved once, on the first read of mode, and null when no TurnOnMode value matches. Because
     * it is declared outside the constructor, it is left out of equals, hashCode and copy.
     */
    private val modeLookup : Lazy<TurnOnMode?> = lazy {
        TurnOnMode.values().firstOrNull { it.value == turnOnMode }
    }

    val mode : TurnOnMode?
        get() = modeLookup.value
}
