/*
 * Holds a device's ten program slots, keyed "1" to "10" in the shadow JSON, and converts between
 * them and the device state's program list. toList is the one place that fixes slot order, and get
 * and toState both build on it. get takes a zero-based position, while toState and newInstance use
 * the one-based program index that the state objects carry. toShadowProgram fills defaults for
 * missing state fields so that a shadow Program can always be built.
 */
package com.lornerel.rest.domain.protocol.shadow.cyvoBex

import com.lornerel.rest.domain.device.NightlightDevice
import com.lornerel.rest.util.DateUtils
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Programs(
    @Json(name = "1") val program1: Program? = null,
    @Json(name = "2") val program2: Program? = null,
    @Json(name = "3") val program3: Program? = null,
    @Json(name = "4") val program4: Program? = null,
    @Json(name = "5") val program5: Program? = null,
    @Json(name = "6") val program6: Program? = null,
    @Json(name = "7") val program7: Program? = null,
    @Json(name = "8") val program8: Program? = null,
    @Json(name = "9") val program9: Program? = null,
    @Json(name = "10") val program10: Program? = null
) {
    // True when any of the ten program slots is absent
    fun isMissingData(): Boolean {
        return this.toList().filterNotNull().size != 10
    }

    /**
     * Zero-based position into toList, so get(0) is program1. Any value outside 0..9 throws
     * IndexOutOfBoundsException rather than returning null.
     */
    fun get(programIndex: Int): Program? {
        return toList()[programIndex]
    }

    fun toList(): List<Program?> {
        return listOf(
            program1, program2, program3, program4, program5, program6, program7, program8, program9, program10
        )
    }

    /**
     * Empty slots are dropped, and each kept program gets its one-based slot number. For example,
     * with only program5 set, the result is a single entry built by toState(5).
     */
    fun toState(): List<NightlightDevice.State.Program> {
        return toList().mapIndexedNotNull { index, program ->
            return@mapIndexedNotNull program?.toState(index + 1)
        }
    }

    companion object {
        /**
         * Only the slot matching program.index is filled and the other nine stay null. The index
         * must be 1..10: index 3 lands in programs[2], which becomes program3, and 0 or 11 throws
         * ArrayIndexOutOfBoundsException.
         */
        fun newInstance(program: NightlightDevice.State.Program): Programs {
            val programs = arrayOfNulls<Program?>(10)
            programs[program.index - 1] = program.toShadowProgram()

            return Programs(
                programs[0], programs[1], programs[2], programs[3], programs[4],
                programs[5], programs[6], programs[7], programs[8], programs[9]
            )
        }
    }
}

/**
 * A null name becomes "", a null duration becomes 0, and a null startTime becomes the current time
 * from DateUtils.now().
 */
fun NightlightDevice.State.Program.toShadowProgram(): Program {
    val index = index
    val name = name ?: ""
    val days = days.toInt()
    val flags = flags.toInt()
    val poweredOn = isPoweredOn
    val color = toShadowColor()
    val audio = toShadowAudio()
    val duration = duration ?: 0
    val mask = toShadowButtonMask()
    val startTime = startTime ?: DateUtils.now()
    return Program(index, name, days, startTime, flags, color, audio, duration, poweredOn, mask)
}
