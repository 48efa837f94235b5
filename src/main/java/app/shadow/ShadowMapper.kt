/*
 * Converts between the app's nightlight state types (Preset, Program2, NightlightDeviceState) and
 * the shadow payload types, in both directions. The outbound path builds payload Color, Audio and
 * ButtonMask pieces and assembles them in toPreset and toProgram. The inbound path turns payload
 * Presets and Programs into state lists, decoding colors through toArgb and tracks through
 * audioToSoundType. White and the rainbow marker travel as flags on the payload Color and come
 * back as the fixed ARGB values that set those flags. Missing payload fields become zero, false,
 * NONE or null defaults.
 */
package app.shadow

import app.common.WeekDaysBits
import app.util.kotlin.fromFakeShort
import app.util.kotlin.toIntValue
import com.lornerel.lib.shadow.cyvoBex.ButtonMask
import com.lornerel.lib.shadow.cyvoBex.Color
import device.state.NightlightDeviceState
import device.state.NightlightDeviceState.Buttons
import device.state.NightlightDeviceState.Flags
import device.state.NightlightDeviceState.Preset
import device.state.NightlightDeviceState.Program as Program2
import device.state.NightlightDeviceState.SoundTrack
import device.state.NightlightDeviceState.Timer
import java.util.Date

/**
 * White is checked before rainbow, so a color carrying both flags decodes as WHITE. With neither
 * flag, all four channels must be present, each passed through fromFakeShort; if any one is null
 * the result is 0.
 */
fun Color.toArgb(): Int {
    return if (this.isWhite == true) {
        android.graphics.Color.WHITE
    } else if (this.isRainbow == true) {
        // rainbow marker value
        -65794
    } else if (this.intensity != null && this.red != null && this.green != null && this.blue != null) {
        this.intensity!!.fromFakeShort().let { alpha ->
            this.red!!.fromFakeShort().let { red ->
                this.green!!.fromFakeShort().let { green ->
                    this.blue!!.fromFakeShort().let { blue ->
                        android.graphics.Color.argb(
                            alpha, red, green, blue
                        )
                    }
                }
            }
        }
    } else {
        0
    }
}
fun Preset.presetAudio(): com.lornerel.lib.shadow.cyvoBex.Audio {
    return com.lornerel.lib.shadow.cyvoBex.Audio(
        this.track.rawValue,
        this.volume
    )
}

/**
 * A null track is sent as NONE's raw value. Preset.presetAudio has no fallback because its track
 * is non-null.
 */
fun Program2.programAudio(): com.lornerel.lib.shadow.cyvoBex.Audio {
    return com.lornerel.lib.shadow.cyvoBex.Audio(
        this.track?.rawValue ?: SoundTrack.NONE.rawValue,
        this.volume
    )
}

fun NightlightDeviceState.stateAudio(): com.lornerel.lib.shadow.cyvoBex.Audio {
    return com.lornerel.lib.shadow.cyvoBex.Audio(
        this.track?.rawValue ?: SoundTrack.NONE.rawValue,
        this.volume
    )
}

fun Program2.programButtonMask(): ButtonMask {
    return ButtonMask(
        this.buttons.toInt(),
        this.buttonMaskDuration
    )
}

/**
 * Channels are read from ARGB bits 16–23, 0–7 and 8–15 in that order, each shifted left 8; for
 * example, color 0xFF8040 gives 65280, 16384 and 32768. The two flags match only the exact WHITE
 * and marker values, so a near-white color is sent as plain channels.
 */
fun Preset.presetColor(): com.lornerel.lib.shadow.cyvoBex.Color {
    return com.lornerel.lib.shadow.cyvoBex.Color(
        // 8-bit channels scaled to 16 bits
        ((this.color shr 16) and 0xFF) shl 8,
        (this.color and 0xFF) shl 8,
        ((this.color shr 8) and 0xFF) shl 8,
        this.brightness,
        this.color == android.graphics.Color.WHITE,
        this.color == -65794
    )
}

fun Program2.programColor(): com.lornerel.lib.shadow.cyvoBex.Color {
    // A null color falls back to BLACK, which yields three zero channels and sets neither flag;
    // stateColor does the same.
    val programColor: Int = this.color ?: android.graphics.Color.BLACK
    return com.lornerel.lib.shadow.cyvoBex.Color(
        // 8-bit channels scaled to 16 bits
        ((programColor shr 16) and 0xFF) shl 8,
        (programColor and 0xFF) shl 8,
        ((programColor shr 8) and 0xFF) shl 8,
        this.brightness,
        programColor == android.graphics.Color.WHITE,
        programColor == -65794
    )
}

fun NightlightDeviceState.stateColor(): com.lornerel.lib.shadow.cyvoBex.Color {
    val programColor: Int = this.color ?: android.graphics.Color.BLACK
    return com.lornerel.lib.shadow.cyvoBex.Color(
        // 8-bit channels scaled to 16 bits
        ((programColor shr 16) and 0xFF) shl 8,
        (programColor and 0xFF) shl 8,
        ((programColor shr 8) and 0xFF) shl 8,
        this.brightness,
        programColor == android.graphics.Color.WHITE,
        programColor == -65794
    )
}

/**
 * The preset's own index is not put in the payload; presetsToStates rebuilds it from list
 * position.
 */
fun Preset.toPreset(): com.lornerel.lib.shadow.cyvoBex.Preset {
    return com.lornerel.lib.shadow.cyvoBex.Preset(
        presetAudio(),
        presetColor(),
        this.flags.toInt()
    )
}

/**
 * A missing name becomes an empty string, a missing start time becomes the current time, and a
 * missing duration becomes 0, so these payload fields never receive null.
 */
fun Program2.toProgram(): com.lornerel.lib.shadow.cyvoBex.Program {
    return com.lornerel.lib.shadow.cyvoBex.Program(
        index = this.index,
        name = this.name ?: "",
        days = WeekDaysBits.toBitSet(this.days).toIntValue(),
        date = this.startTime ?: Date(),
        flags = this.flags.toInt(),
        color = programColor(),
        audio = programAudio(),
        duration = this.duration ?: 0,
        isPowered = this.isPoweredOn,
        buttonMask = programButtonMask(),
    )
}

fun Color.toArgbInt(): Int {
    return this.toArgb()
}

/**
 * Each absent part falls back separately: color to 0 ARGB, audio to NONE with volume 0, and
 * intensity and flags to 0. Brightness is taken from the color intensity, not from the decoded
 * ARGB value.
 */
fun com.lornerel.lib.shadow.cyvoBex.Preset.presetToState(index: Int): Preset =
    Preset(
        index,
        this.color?.toArgb() ?: 0,
        this.audio?.audioToSoundType() ?: SoundTrack.NONE,
        this.audio?.volume ?: 0,
        this.color?.intensity ?: 0,
        Flags(this.flags ?: 0)
    )

/**
 * Arguments are positional, so their order has to follow Program2's constructor. Name, duration
 * and date stay nullable, while the other fields get zero, false or NONE defaults.
 */
fun com.lornerel.lib.shadow.cyvoBex.Program.programToState(index: Int): Program2 =
    Program2(
        index,
        this.isPowered ?: false,
        WeekDaysBits.fromInt(this.days ?: 0),
        Flags(this.flags ?: 0),
        this.buttonMask?.duration ?: 0,
        Buttons(this.buttonMask?.buttons ?: 0),
        this.color?.toArgb() ?: 0,
        this.audio?.audioToSoundType() ?: SoundTrack.NONE,
        this.name,
        this.duration,
        this.date,
        this.audio?.volume ?: 0,
        this.color?.intensity ?: 0
    )

fun com.lornerel.lib.shadow.cyvoBex.Timer.timerToState(): Timer = Timer(duration, startDate)

/**
 * Codes not listed, such as 1, 8 or 12, return null; the callers in this file turn that null into
 * NONE.
 */
fun com.lornerel.lib.shadow.cyvoBex.Audio.audioToSoundType(): SoundTrack? =
    when (this.track) {
        0 -> SoundTrack.NONE
        2 -> SoundTrack.STREAM
        3 -> SoundTrack.PINK_NOISE
        4 -> SoundTrack.DRYER
        5 -> SoundTrack.OCEAN
        6 -> SoundTrack.WIND
        7 -> SoundTrack.RAIN
        9 -> SoundTrack.BIRD
        10 -> SoundTrack.CRICKETS
        11 -> SoundTrack.BRAHMS
        13 -> SoundTrack.TWINKLE
        14 -> SoundTrack.ROCKABYE
        else -> null
    }

fun com.lornerel.lib.shadow.cyvoBex.Presets.presetsToStates(): List<Preset> {
    val states = mutableListOf<Preset>()

    // Positions become 1-based indexes, and null entries are skipped without closing the gap, so
    // [a, null, b] yields presets with indexes 1 and 3.
    this.presets.forEachIndexed { index, preset ->
        preset?.presetToState(index + 1)?.let {
            states.add(it)
        }
    }

    return states
}

fun com.lornerel.lib.shadow.cyvoBex.Programs.programsToStates(): List<Program2> {
    val states = mutableListOf<Program2>()

    // Programs are indexed the same way: 1-based, with null slots skipped but still counted.
    this.getPrograms().forEachIndexed { index, program ->
        program?.programToState(index + 1)?.let {
            states.add(it)
        }
    }

    return states
}
