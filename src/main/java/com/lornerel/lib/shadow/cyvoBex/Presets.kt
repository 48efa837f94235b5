/*
 * Holds up to ten optional presets under JSON keys "1" to "10" and gives list, index and
 * completeness views of them.
 */
package com.lornerel.lib.shadow.cyvoBex

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Presets (
    @Json(name = "1") val preset1: Preset? = null,
    @Json(name = "2") val preset2: Preset? = null,
    @Json(name = "3") val preset3: Preset? = null,
    @Json(name = "4") val preset4: Preset? = null,
    @Json(name = "5") val preset5: Preset? = null,
    @Json(name = "6") val preset6: Preset? = null,
    @Json(name = "7") val preset7: Preset? = null,
    @Json(name = "8") val preset8: Preset? = null,
    @Json(name = "9") val preset9: Preset? = null,
    @Json(name = "10") val preset10: Preset? = null
) {
    /**
     * Builds a new ten-element list on each read. Position 0 holds preset1, so a list index is its
     * JSON key minus one.
     */
    val presets: List<Preset?>
        get() = listOf(preset1, preset2, preset3, preset4, preset5, preset6, preset7, preset8, preset9, preset10)

    /**
     * The index is zero-based: getPreset(2) returns preset3 (key "3"), and indices outside 0..9
     * throw IndexOutOfBoundsException.
     */
    fun getPreset(presetIndex: Int): Preset? = presets[presetIndex]

    // True when any of the ten preset slots is empty
    val hasMissingPresets: Boolean
        get() = presets.filterNotNull().size != 10
}
