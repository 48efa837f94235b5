/*
 * Holds a snapshot of one nightlight's settings, connection, firmware, routine and alarm fields as
 * a data class passed to BaseDevice.Properties, with a few derived getters. Firmware getters
 * compare the installed firmware with the requested version, and the routine check looks at both
 * the current and the desired routine id. Preset and Program share the Flags type, Program also
 * carries Buttons, and Timer and Program derive end times by adding seconds with Calendar. Flags
 * and Buttons unpack an int into a BitSet once when built, and Flags setters change only that
 * BitSet, so callers read the new number back through toInt.
 */
package device.state

import app.common.DaySchedule
import app.common.RGBColor
import app.routine.DurationType
import app.routine4.BaseDevice
import app.state.LoadState
import app.state.RequestOutcome
import app.trigger.TriggerType
import app.util.kotlin.toDate
import app.util.kotlin.toDateTime
import app.util.kotlin.toDateTimeToday
import app.util.kotlin.toIntValue
import app.util.kotlin.toLittleEndianInt
import co.vallenor.rest.domain.Product
import co.vallenor.rest.domain.device.state.BTKnownDevice
import co.vallenor.rest.domain.device.state.ConnectionState
import co.vallenor.rest.domain.device.state.DeviceFeature
import co.vallenor.rest.domain.device.state.ScheduleMode
import co.vallenor.rest.domain.device.state.TurnOnMode
import co.vallenor.rest.domain.model.Alarm
import co.vallenor.rest.domain.model.ColorItem
import co.vallenor.rest.domain.model.Routine2
import co.vallenor.rest.domain.model.SoundContent2
import co.vallenor.util.kotlin.LittleEndian
import com.lornerel.lib.domain.protocol.shadow.ColorContent
import com.lornerel.lib.domain.protocol.shadow.SoundContent
import com.lornerel.lib.domain.protocol.shadow.evvaVik.PlayNext
import kotlinx.datetime.LocalDate
import java.util.BitSet
import java.util.Calendar
import java.util.Date

/**
 * State of a nightlight device.
 */
data class NightlightDeviceState(
    override var name: String,
    override var macAddress: String,
    override val product: Product,
    override var model: String? = null,
    override var serial: String? = null,
    override var firmware: String? = null,
    override var hardware: String? = null,
    override var isConnected: Boolean? = null,
    override var manufacturer: String? = null,
    override var isInRecoveryMode: Boolean = false,
    val isOwned: Boolean = false,
    override val requestedFirmwareVersion: String? = null,
    val requestedFirmwareDownloadUrl: String? = null,
    val requestedFirmwareIsImmediate: Boolean = false,
    val requestedFirmwareIsMandatory: Boolean = false,
    val timeZone: String? = null,
    val volume: Int = 0,
    val brightness: Int = 0,
    val isPowerOn: Boolean = false,
    val timer: Timer? = null,
    val clockBrightness: UInt = 0u,
    val clockFlags: Flags? = null,
    val clockTurnOnAt: String? = null,
    val clockTurnOffAt: String? = null,
    val clockTurnOffMode: ScheduleMode? = null,
    val toddlerLockTurnOnMode: TurnOnMode? = null,
    val toddlerLockOnAt: String? = null,
    val toddlerLockOffAt: String? = null,
    val isReliable: Boolean = false,
    val rssi: Int? = null,
    override val libraryVersion: LocalDate? = null,
    val playing: TriggerType = TriggerType.NONE,
    val soundContent: SoundContent? = null,
    val colorContent: ColorContent? = null,
    val soundUntil: DurationType? = null,
    val sleepSceneEnabled: Boolean = false,
    val playNext: PlayNext? = null,
    val battery: Int = 0,
    val powerStatus: Int = 0,
    val color: Int? = null,
    val track: SoundTrack? = null,
    val devicePort: Int? = null,
    val deviceIp: String? = null,
    val isStreamingLamp: Boolean = false,
    val isStreamingPhone: Boolean = false,
    val activePreset: Int = 0,
    val presets: List<Preset> = emptyList(),
    val activeProgram: Int = 0,
    val programs: List<Program> = emptyList(),
    val defaultVolume: Int? = null,
    val defaultSoundId: Long? = null,
    val defaultSoundContent: SoundContent2? = null,
    val defaultColorId: Long? = null,
    val defaultIntensity: Int? = null,
    val defaultColorContent: ColorItem? = null,
    val routineId: Long? = null,
    val routine: Routine2.WithContent? = null,
    val currentStepIndex: Int? = null,
    val alarms: List<Alarm>? = null,
    val alarmIds: List<Long> = emptyList(),
    val desiredRequestedRoutineId: Long? = null,
    val requestedRoutineId: Long? = null,
    val requestedRoutineStatus: LoadState? = null,
    val requestedRoutineReason: RequestOutcome? = null,
    val requestedAlarmIds: List<Long>? = null,
    val requestedAlarmIdsStatus: LoadState? = null,
    val requestedAlarmIdsReason: RequestOutcome? = null,
    val alarmsDisabled: Boolean = false,
    val dataVersion: String? = null,
    val obvaLorId: Long? = null,
    val playingSleepScene: Boolean? = null,
    val nightlightOn: Boolean = false,
    val bluetoothAudioConnectedState: ConnectionState = ConnectionState.DISCONNECTED,
    val bluetoothAudioSelectedDevice: String? = null,
    val audioOutputDestination: DeviceFeature? = null,
    val bluetoothAudioDeviceBattery: Float? = null,
    val knownBluetoothAudioDevices: List<BTKnownDevice> = emptyList(),
    val colorId: Long? = null,
    val soundId: Long? = null,
    val colorRgb: RGBColor? = null,
    val colorWhite: UShort? = null
) : BaseDevice.Properties(name, macAddress, product) {

    // True only when both firmware and requestedFirmwareVersion are known and differ as strings;
    // for example firmware "1.2" with requested "1.3" gives true, while a null on either side
    // gives false.
    override val isRecoveryMode: Boolean
        get() = firmware != null && requestedFirmwareVersion != null && requestedFirmwareVersion != firmware

    // Requires the version mismatch above and requestedFirmwareIsImmediate, so a mismatch with a
    // non-immediate request yields false.
    val isFirmwareUpdateAvailable: Boolean
        get() = isRecoveryMode && requestedFirmwareIsImmediate

    // Saved set of color, track, volume, brightness and flags, identified by index.
    data class Preset(
        val index: Int,
        val color: Int,
        val track: SoundTrack,
        val volume: Int,
        val brightness: Int,
        val flags: Flags,
    )

    // Returns the index field, not the list position, of the first program in list order whose
    // flag bit 7 is clear, or -1 when the list is empty or every program has bit 7 set.
    val firstEnabledProgramIndex: Int
        get() = programs.filter { !it.flags.isBit7() }.firstOrNull()?.index ?: -1

    // Ids of zero or below count the same as null; for example routineId 0 with
    // desiredRequestedRoutineId null gives true, while either id being 5 gives false.
    fun hasNoRoutine(): Boolean =
        (routineId.let { it == null || it <= 0 }) && (desiredRequestedRoutineId.let { it == null || it <= 0 })

    // Raw values have gaps (1, 8 and 12 are unused), so a raw value must be matched against
    // rawValue rather than ordinal.
    enum class SoundTrack(val rawValue: Int) {
        NONE(0),
        STREAM(2),
        PINK_NOISE(3),
        DRYER(4),
        OCEAN(5),
        WIND(6),
        RAIN(7),
        BIRD(9),
        CRICKETS(10),
        BRAHMS(11),
        TWINKLE(13),
        ROCKABYE(14),
    }

    // duration is in seconds, because endDate adds it with Calendar.SECOND.
    data class Timer(
        val duration: Int,
        val startDate: Date?
    ) {
        /**
         * Recomputed on each read using the default calendar; for example a start of 10:00:00 with
         * duration 90 yields 10:01:30, and a null startDate yields null.
         */
        val endDate: Date?
            get() = if (startDate != null) {
                val calendar = Calendar.getInstance()
                calendar.time = startDate
                calendar.add(Calendar.SECOND, duration)
                calendar.time
            } else {
                null
            }
    }

    // days, flags and buttons hold packed schedule data, while duration, color, track, name and
    // startTime may be null.
    data class Program(
        val index: Int,
        val isPoweredOn: Boolean,
        val days: DaySchedule,
        val flags: Flags,
        val buttonMaskDuration: Int?,
        val buttons: Buttons,
        val color: Int?,
        val track: SoundTrack?,
        val name: String?,
        val duration: Int?,
        val startTime: Date?,
        val volume: Int,
        val brightness: Int,
    ) {
        /**
         * Start time placed on today's date
         */
        val zonedStartTime: Date? by lazy {
            // Computed once on first read and, being declared in the body, not part of equals,
            // hashCode or copy; a null startTime, or a null from toDateTime or toDateTimeToday,
            // yields null.
            startTime?.let { start ->
                start.toDateTime()?.time?.toDateTimeToday()?.let { date ->
                    date.toDate()
                }
            }
        }

        /**
         * A null duration counts as zero, so endTime then equals startTime; a start of 21:00 with
         * duration 3600 gives 22:00.
         */
        val endTime: Date?
            get() = if (startTime != null) {
                val calendar = Calendar.getInstance()
                calendar.time = startTime
                calendar.add(Calendar.SECOND, duration ?: 0)
                calendar.time
            } else {
                null
            }
    }

    // Bit flags of a preset or program, packed into an int
    data class Flags(val value: Int) {
        /**
         * Bit i here is bit i of value; a negative value is sign-extended by toLong, so bits 32 to
         * 63 also read as set.
         */
        val bits = BitSet.valueOf(
            longArrayOf(value.toLong())
        )

        /**
         * Default flags set only bits 6 and 7, so a program built with them is skipped by
         * firstEnabledProgramIndex.
         */
        companion object FlagsFactory {
            fun defaultFlags() =
                Flags(value = BitSet().apply {
                    set(6, true)
                    set(7, true)
                }.toIntValue())
        }

        /**
         * Getters read the BitSet, so they reflect earlier setter calls; value itself keeps the
         * constructor number, and equals and hashCode use only value.
         */
        fun isBit7(): Boolean = bits.get(7)

        fun isBit6(): Boolean = bits.get(6)

        fun isBit5(): Boolean = bits.get(5)

        fun isBit4(): Boolean = bits.get(4)

        fun isBit15(): Boolean = bits.get(15)
        // Clearing bit 15 also clears bit 14
        fun setBit15(value: Boolean) {
            if (!value) {
                bits.set(14, value)
            }
            bits.set(15, value)
        }

        fun isBit11(): Boolean = bits.get(11)
        fun setBit11(value: Boolean) = bits.set(11, value)
        /**
         * Setting bit 7 on a program's flags makes firstEnabledProgramIndex pass over that
         * program.
         */
        fun setBit7(value: Boolean) = bits.set(7, value)
        fun setBit6(value: Boolean) = bits.set(6, value)
        fun setBit5(value: Boolean) = bits.set(5, value)
        fun setBit4(value: Boolean) = bits.set(4, value)
        /**
         * Returns the bits turned back into an int by toIntValue, so it reflects changes made by
         * the setters.
         */
        fun toInt(): Int = bits.toIntValue()
    }

    // Button mask of a program, packed into an int
    data class Buttons(val value: Int) {
        /**
         * Decoded once from value; Buttons has no setters, so the mask stays as built.
         */
        val bits = BitSet.valueOf(
            longArrayOf(value.toLong())
        )

        /**
         * Returns the bits read as a little-endian int.
         */
        fun toInt(): Int = bits.toLittleEndianInt()

        companion object ButtonsFactory {
            // Bits 0 through 8 are set, so BitSet.toByteArray yields two bytes, which
            // readUnsignedShort turns into the value.
            fun allButtons(): Buttons {
                val buttonBits = BitSet()
                (0..8).forEach { buttonBits.set(it, true) }
                return Buttons(
                    LittleEndian.readUnsignedShort(buttonBits.toByteArray())
                )
            }

            // Zero leaves every bit clear, so allBitsSet is false.
            fun noButtons() = Buttons(0)
        }

        /**
         * These private readers are used only by allBitsSet.
         */
        private fun isBit0(): Boolean = bits.get(0)

        private fun isBit1(): Boolean = bits.get(1)

        private fun isBit2(): Boolean = bits.get(2)

        private fun isBit3(): Boolean = bits.get(3)

        private fun isBit4(): Boolean = bits.get(4)

        private fun isBit5(): Boolean = bits.get(5)

        private fun isBit6(): Boolean = bits.get(6)

        private fun isBit7(): Boolean = bits.get(7)

        private fun isBit8(): Boolean = bits.get(8)

        /**
         * True only when each of bits 0 through 8 is set; higher bits are ignored, and the check
         * reruns on each read.
         */
        val allBitsSet get() =
            isBit0() &&
            isBit1() &&
            isBit2() &&
            isBit3() &&
            isBit4() &&
            isBit5() &&
            isBit6() &&
            isBit7() &&
            isBit8()
    }
}
