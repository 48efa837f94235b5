/*
 * Holds clock settings read from JSON, with intensity under the key "i", and exposes them as a
 * ColorRecord: id returns intensity, name returns turnOffAt, stateValue returns turnOffMode and
 * description returns turnOnAt.
 */
package com.lornerel.lib.domain.protocol.shadow

import co.vallenor.rest.domain.model.ColorRecord
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Clock shadow payload: intensity, flags and the turn-on/turn-off settings.
 */
@JsonClass(generateAdapter = true)
data class ClockShadow(
    @Json(name = "i") val intensity: Long? = null,
    override val flags: Int? = null,
    val turnOnAt: String? = null,
    val turnOffAt: String? = null,
    val turnOffMode: String? = null
) : ColorRecord {
    override val id: Long?
        get() = intensity

    override val name: String?
        get() = turnOffAt

    override val stateValue: String?
        get() = turnOffMode

    override val description: String?
        get() = turnOnAt
}
