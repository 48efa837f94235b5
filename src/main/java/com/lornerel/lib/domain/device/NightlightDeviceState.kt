/*
 * Holds one snapshot of a nightlight device's reported state and hands name, macAddress and
 * product to BaseDevice.DeviceState. Nested types turn packed numbers into readable values. Flags
 * and Buttons wrap an Int in a BitSet. Timer and Program add a duration in seconds to a start Date
 * to get an end time. Presets and programs each carry a Track and a Flags, and
 * firstUnfinishedProgramIndex reads flag 7 of each program. The firmware helpers compare the
 * reported firmware string with requestedFirmwareVersion.
 */
package com.lornerel.lib.domain.device

import app.common.RGBColor
import app.common.DaySchedule
import app.common.SemanticVersion
import co.vallenor.rest.domain.HBProduct
import co.vallenor.rest.domain.device.BaseDevice
import co.vallenor.rest.domain.device.state.AudioOutputDestination
import co.vallenor.rest.domain.device.state.BTConnectedState
import co.vallenor.rest.domain.device.state.BluetoothAudioDevice
import co.vallenor.rest.domain.device.state.TurnOffMode
import co.vallenor.rest.domain.device.state.TurnOnMode
import co.vallenor.rest.domain.model.ColorItem
import co.vallenor.rest.domain.model.RestoreAlarm
import co.vallenor.rest.domain.model.Routine2
import co.vallenor.rest.domain.model.SoundContent2
import co.vallenor.rest.domain.model.data.Until
import co.vallenor.rest.domain.protocol.shadow.Playing
import co.vallenor.util.kotlin.LittleEndian
import co.vallenor.util.kotlin.countSet
import co.vallenor.util.kotlin.toDate
import co.vallenor.util.kotlin.toDateTime
import co.vallenor.util.kotlin.toDateTimeToday
import co.vallenor.util.kotlin.toInteger
import com.lornerel.lib.domain.protocol.shadow.ColorContent
import com.lornerel.lib.domain.protocol.shadow.SoundContent
import com.lornerel.lib.domain.protocol.shadow.evvaVik.PlayNext
import com.lornerel.lib.shadow.restore.Reason
import com.lornerel.lib.shadow.restore.Status
import kotlinx.datetime.LocalDate
import java.util.BitSet
import java.util.Calendar
import java.util.Date

/**
 * Only macAddress and product have no default, so every other field can be left out when building
 * a state. Because this is a data class, copy produces a new instance, and that instance
 * recomputes its lazy firmwareKey.
 */
data class NightlightDeviceState(
    override val name: String = "",

    override val macAddress: String,
    override val product: HBProduct,

    override val model: String? = null,
    override val serial: String? = null,
    override val firmware: String? = null,
    override val hardware: String? = null,
    override val isConnected: Boolean? = null,
    override val manufacturer: String? = null,
    override val isInRecoveryMode: Boolean = false,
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
    val clockTurnOffMode: TurnOffMode? = null,
    val toddlerLockTurnOnMode: TurnOnMode? = null,
    val toddlerLockOnAt: String? = null,
    val toddlerLockOffAt: String? = null,

    val isReliable: Boolean = false,

    val rssi: Int? = null,
    override val libraryVersion: LocalDate? = null,
    val playing: Playing = Playing.NONE,
    val paused: Boolean = false,
    val soundContent: SoundContent? = null,
    val colorContent: ColorContent? = null,
    val soundUntil: Until? = null,
    val soundDuration: Int = 0,
    val colorUntil: Until? = null,
    val colorDuration: Int = 0,

    val sleepSceneEnabled: Boolean = false,
    val playNext: PlayNext? = null,

    val battery: Int = 0,
    val powerStatus: Int = 0,

    val color: Int? = null,
    val track: Track? = null,
    val devicePort: Int? = null,
    val deviceIp: String? = null,

    val isStreamingLamp: Boolean = false,
    val isStreamingPhone: Boolean = false,

    val activePreset: Int = 0,
    val presets: List<Preset> = listOf(),
    val activeProgram: Int = 0,
    val programs: List<Program> = listOf(),

    val defaultVolume: Int? = null,
    val defaultSoundId: Long? = null,
    val defaultSoundContent: SoundContent2? = null,
    val defaultColorId: Long? = null,
    val defaultIntensity: Int? = null,
    val defaultColorContent: ColorItem? = null,

    val routineId: Long? = null,
    val routine: Routine2.Entry? = null,
    val currentStepIndex: Int? = null,

    val alarms: List<RestoreAlarm>? = null,
    val alarmIds: List<Long> = listOf(),

    val desiredRequestedRoutineId: Long? = null,
    val requestedRoutineId: Long? = null,
    val requestedRoutineStatus: Status? = null,
    val requestedRoutineReason: Reason? = null,

    val requestedAlarmIds: List<Long>? = null,
    val requestedAlarmIdsStatus: Status? = null,
    val requestedAlarmIdsReason: Reason? = null,
    val alarmsDisabled: Boolean = false,

    val dataVersion: String? = null,
    val obvaLorId: Long? = null,

    val playingSleepScene: Boolean? = null,

    val nightlightOn: Boolean = false,
    val bluetoothAudioConnectedState: BTConnectedState = BTConnectedState.DISCONNECTED,
    val bluetoothAudioSelectedDevice: String? = null,
    val audioOutputDestination: AudioOutputDestination? = null,
    val bluetoothAudioDeviceBattery: Float? = null,
    val knownBluetoothAudioDevices: List<BluetoothAudioDevice> = listOf(),

    val colorId: Long? = null,
    val soundId: Long? = null,
    val colorRgb: RGBColor? = null,
    val colorWhite: UShort? = null

) : BaseDevice.DeviceState(name, macAddress, product) {

    // region Sub Classes

    enum class Track(val rawValue: Int) {
        /**
         * The raw values are not contiguous: 0x01, 0x08 and 0x0C have no entry. Nothing in this
         * file maps a raw number back to a Track.
         */
        NONE(rawValue = 0x00),
        STREAM(rawValue = 0x02),
        PINK_NOISE(rawValue = 0x03),
        DRYER(rawValue = 0x04),
        OCEAN(rawValue = 0x05),
        WIND(rawValue = 0x06),
        RAIN(rawValue = 0x07),
        BIRD(rawValue = 0x09),
        CRICKETS(rawValue = 0x0A),
        BRAHMS(rawValue = 0x0B),
        TWINKLE(rawValue = 0x0D),
        ROCKABYE(rawValue = 0x0E);
    }

    // The bits are built once from value when the object is constructed. The setters change those
    // bits but never value. Data class equality, hashCode and copy use only value, so a changed
    // Flags still equals one built from the old number. Only currentValue() sees the changes. A
    // negative Int is sign-extended by toLong, which sets bits 32 to 63 as well.
    data class Flags(val value: Int) {

        // region Properties

        private val bits = BitSet.valueOf(longArrayOf(value.toLong()))

        // endregion

        // region Getters

        fun isFlag7() = bits[7]
        /**
         * Each getter reads one bit position directly, with no masking of the other bits.
         */
        fun isFlag4() = bits[4]
        fun isFlag11() = bits[11]
        fun isFlag15() = bits[15]
        fun isFlag6() = bits[6]
        fun isFlag5() = bits[5]

        // endregion

        // region Setters

        fun setFlag4(value: Boolean) {
            bits[4] = value
        }

        fun setFlag11(value: Boolean) {
            bits[11] = value
        }

        // Clearing flag 15 also clears flag 14
        fun setFlag15(value: Boolean) {
            // Setting flag 15 to true leaves bit 14 as it was. Bit 14 has no getter or setter of
            // its own, so this is the only place that writes it.
            if (!value) {
                bits[14] = value
            }
            bits[15] = value
        }

        fun setFlag7(value: Boolean) {
            bits[7] = value
        }

        fun setFlag6(value: Boolean) {
            bits[6] = value
        }

        fun setFlag5(value: Boolean) {
            bits[5] = value
        }

        // endregion

        // region Companion

        companion object {
            /**
             * Builds a fresh BitSet with only bits 6 and 7 set and packs it with toInteger. Every
             * other flag starts cleared.
             */
            fun defaultFlags(): Flags {
                val bits = BitSet()
                bits[6] = true
                bits[7] = true
                return Flags(bits.toInteger())
            }
        }

        // endregion

        // region Functions

        fun currentValue(): Int = bits.toInteger()

        // endregion
    }

    // Uses the same one-time BitSet pattern as Flags, so the data class compares Buttons by value
    // alone. The per-button getters are private and are reached only through allButtonsSet and
    // countSet.
    data class Buttons(val value: Int) {

        // region Properties

        private val bits = BitSet.valueOf(longArrayOf(value.toLong()))

        // endregion

        // region Getters

        private fun isButton3Set(): Boolean = bits[3]
        private fun isButton2Set(): Boolean = bits[2]
        private fun isButton7Set(): Boolean = bits[7]
        private fun isButton6Set(): Boolean = bits[6]
        private fun isButton0Set(): Boolean = bits[0]
        private fun isButton1Set(): Boolean = bits[1]
        private fun isButton8Set(): Boolean = bits[8]
        private fun isButton5Set(): Boolean = bits[5]
        private fun isButton4Set(): Boolean = bits[4]

        /**
         * Returns true only when all nine bits 0 through 8 are set, and ignores any higher bits.
         * For example, 0x1FF (511) gives true, but 0x0FF (255) gives false because bit 8 is clear.
         */
        fun allButtonsSet(): Boolean {
            return isButton0Set() && isButton1Set() && isButton3Set() &&
                isButton2Set() && isButton5Set() && isButton4Set() &&
                isButton6Set() && isButton7Set() && isButton8Set()
        }

        // endregion

        // region Companion

        companion object {
            /**
             * Sets bits 0 through 8, the same nine bits that allButtonsSet checks.
             */
            fun allButtons(): Buttons {
                val bits = BitSet()
                for (index in 0 until 9) {
                    bits[index] = true
                }
                // BitSet.toByteArray returns the bits in little-endian order. Bit 8 is the highest
                // bit set here, so the array holds two bytes, which are then decoded with
                // LittleEndian.decodeUInt32.
                val value = LittleEndian.decodeUInt32(bits.toByteArray())
                return Buttons(value)
            }

            /**
             * Leaves all nine button bits clear, so allButtonsSet returns false.
             */
            fun noButtons(): Buttons {
                return Buttons(0)
            }
        }

        // endregion

        // region Functions

        fun countSet(): Int = bits.countSet()

        // endregion
    }

    // Stores duration in seconds, as computeEndDate shows by adding it with Calendar.SECOND.
    data class Timer(
        val duration: Int,
        val startDate: Date?
    ) {

        // region Functions

        fun computeEndDate(): Date? {
            // When there is no start date there is no end date either. Duration is not used in
            // that case.
            if (startDate == null) return null

            // Calendar.getInstance uses the default time zone. Adding a number of seconds moves
            // the same instant however the zone is set. For example, a start of 10:00:00 with
            // duration 90 gives 10:01:30, and a negative duration moves the result earlier.
            val calendar = Calendar.getInstance()
            calendar.time = startDate
            calendar.add(Calendar.SECOND, duration)
            return calendar.time
        }

        // endregion
    }

    data class Preset(
        val index: Int,
        val color: Int,
        val track: Track,
        val volume: Int,
        val brightness: Int,
        val flags: Flags
    )

    // Most schedule fields are nullable. The computed times handle null by returning null, except
    // duration, which counts as zero.
    data class Program(
        val index: Int,
        val isPoweredOn: Boolean,

        val days: DaySchedule,
        val flags: Flags,

        val buttonMaskDuration: Int?,
        val buttons: Buttons,

        val color: Int?,
        val track: Track?,

        val name: String?,
        val duration: Int?,
        val startTime: Date?,

        val volume: Int,
        val brightness: Int
    ) {

        // region Properties

        val localStartTime: Date? by lazy {

            // Computed lazily on first access and then cached. startTime is a val, so the cached
            // value cannot go stale within one instance.
            val startTime = startTime ?: return@lazy null

            val instant = startTime.toDateTime() ?: return@lazy null

            // The result of p() is passed straight to toDateTimeToday. A null from this step, or
            // from any other step in the chain, makes the whole property null.
            val timeZoneId = instant.p() ?: return@lazy null

            val localStartTime = timeZoneId.toDateTimeToday() ?: return@lazy null

            val localStartTimeInstant = localStartTime.toDate()

            localStartTimeInstant
        }

        // endregion

        // region Functions

        fun computeEndTime(): Date? {
            // With no start time the end time is null, even when a duration is present.
            if (startTime == null) return null

            val calendar = Calendar.getInstance()
            calendar.time = startTime
            // A missing duration counts as zero seconds. For example, a start of 21:00 with
            // duration null ends at 21:00, and the same start with duration 1800 ends at 21:30.
            calendar.add(Calendar.SECOND, duration ?: 0)
            return calendar.time
        }

        // endregion
    }

    // endregion

    // region Properties

    val firmwareKey: SemanticVersion? by lazy {

        // A null firmware string gives a null key without building a SemanticVersion. firmware is
        // a val, so the cached key always matches it.
        val firmware = firmware ?: return@lazy null

        val currentVersion = SemanticVersion(firmware)

        currentVersion
    }

    // endregion

    // region Getters

    override fun isFirmwareUpdateAvailable(): Boolean {
        // Uses plain string inequality, not version ordering. So firmware "2.1.0" with requested
        // "2.0.9" still returns true, and "1.0" against "1.0.0" also counts as a difference.
        return firmware != null && requestedFirmwareVersion != null && requestedFirmwareVersion != firmware
    }

    // endregion

    // region Functions

    fun firstUnfinishedProgramIndex(): Int {
        // Picks the first entry in list order whose flag 7 is clear. This is not the lowest index
        // value, so a program list that is not sorted by index can return a higher index first.
        val index = programs
            .filter { !it.flags.isFlag7() }
            .firstOrNull()?.index

        // Returns -1 when programs is empty or every program has flag 7 set.
        return index ?: -1
    }

    fun isImmediateFirmwareUpdate(): Boolean {
        // Needs both an available update and the immediate marker. requestedFirmwareIsMandatory is
        // not consulted here.
        return isFirmwareUpdateAvailable() && requestedFirmwareIsImmediate
    }

    fun hasNoRoutineIds(): Boolean {
        // Null, zero and negative ids all count as having no id.
        val hasNoRoutineId = (routineId ?: 0L) <= 0L
        val hasNoDesiredRequestedRoutineId = (desiredRequestedRoutineId ?: 0L) <= 0L
        // Returns true only when both ids are absent. For example, routineId null with
        // desiredRequestedRoutineId 5 returns false.
        return hasNoRoutineId && hasNoDesiredRequestedRoutineId
    }

    // endregion
}
