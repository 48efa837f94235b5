/*
 * Open JSON model of device defaults in which volume and intensity use the short keys v and i. It
 * is exposed through Counters in an order that differs from the constructor's.
 */
package com.lornerel.lib.domain.protocol.shadow.restore

import co.vallenor.rest.domain.model.Counters
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
open class DeviceDefaultsShadow(
    @Json(name = "v") val volume: Int? = null,
    @Json(name = "i") val intensity: Int? = null,
    val colorId: Long? = null,
    val soundId: Long? = null,
) : Counters {
    /**
     * The counter order is intensity, colorId, volume, soundId, so reordering these getters
     * changes what Counters readers receive.
     */
    override val firstCount: Int?
        get() = intensity

    override val secondCount: Long?
        get() = colorId

    override val thirdCount: Int?
        get() = volume

    override val fourthCount: Long?
        get() = soundId
}
