package co.vallenor.rest.data.api.model

import qv.e_2
import qv.g_2

/**
 * volume is the only property without a default, so every Sound must be given one.
 */
@g_2(generateAdapter = true)
data class Sound(
    val id: Long? = null,
    val contentfulId: String? = null,
    @e_2(name = "v") val volume: Int,
    val url: String? = null,
    val until: String? = null,
    val duration: Int? = null,
    val ignoreVolume: Boolean? = null,
    val ignore: Boolean? = null
)
