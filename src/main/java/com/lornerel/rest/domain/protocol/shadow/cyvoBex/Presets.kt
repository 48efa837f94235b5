/*
 * Holds up to ten presets stored under keys "1" to "10", and any of them may be absent. toList
 * returns them in slot order, get reads that list from zero, and toState converts the present ones
 * into device presets numbered from 1. newInstance builds a Presets in which only one slot is
 * filled.
 */
package com.lornerel.rest.domain.protocol.shadow.cyvoBex

import com.lornerel.rest.domain.device.NightlightDevice
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Presets(
        @Json(name = "1")
        val preset1: Preset? = null,
        @Json(name = "2")
        val preset2: Preset? = null,
        @Json(name = "3")
        val preset3: Preset? = null,
        @Json(name = "4")
        val preset4: Preset? = null,
        @Json(name = "5")
        val preset5: Preset? = null,
        @Json(name = "6")
        val preset6: Preset? = null,
        @Json(name = "7")
        val preset7: Preset? = null,
        @Json(name = "8")
        val preset8: Preset? = null,
        @Json(name = "9")
        val preset9: Preset? = null,
        @Json(name = "10")
        val preset10: Preset? = null
) {
    /**
     * True whenever any slot is null; for example, nine filled presets still give true.
     */
    val isMissingData: Boolean get() = this.toList().filterNotNull().count() != 10
    
    /**
     * The index is zero-based, so get(0) returns preset1, and any index outside 0 to 9 throws
     * IndexOutOfBoundsException.
     */
    operator fun get(presetIndex: Int) = this.toList()[presetIndex]
    
    fun toList() = listOf(preset1, preset2, preset3, preset4, preset5, preset6, preset7,
            preset8, preset9, preset10)
    
    fun toState(): List<NightlightDevice.State.Preset> =
            this.toList()
                    .mapIndexedNotNull { index, preset -> preset?.toState(index + 1) }
    
    companion object {
        fun newInstance(preset: NightlightDevice.State.Preset): Presets {
            val presetListWithNulls = MutableList<Preset?>(10) { null }
            // preset.index is one-based, so it must be between 1 and 10 or this throws. All other
            // slots stay null.
            presetListWithNulls[preset.index - 1] = preset.toShadowPreset()
            
            return Presets(
                    preset1 = presetListWithNulls[0],
                    preset2 = presetListWithNulls[1],
                    preset3 = presetListWithNulls[2],
                    preset4 = presetListWithNulls[3],
                    preset5 = presetListWithNulls[4],
                    preset6 = presetListWithNulls[5],
                    preset7 = presetListWithNulls[6],
                    preset8 = presetListWithNulls[7],
                    preset9 = presetListWithNulls[8],
                    preset10 = presetListWithNulls[9]
            )
        }
    }
}
