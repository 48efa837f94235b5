package com.lornerel.lib.domain.protocol.shadow

import co.vallenor.rest.domain.model.ColorRecord
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Clock shadow payload: intensity, flags and the turn-on/turn-off settings.
 */
@JsonClass(generateAdapter = true)
data class ClockShadow(
    @Json(name = "i") override val intensity: Long? = null,
    override val flags: Int? = null,
    override val turnOnAt: String? = null,
    override val turnOffAt: String? = null,
    override val turnOffMode: String? = null
) : ColorRecord
