package com.lornerel.rest.domain.device

import com.lornerel.lib.domain.HBProduct
import com.lornerel.lib.domain.device.HBDevice
import com.lornerel.lib.domain.device.Reducer
import com.lornerel.lib.domain.entity.content.ContentItem
import com.lornerel.lib.domain.model.FirmwareVersion
import com.lornerel.lib.domain.model.data.ObvaLor
import com.lornerel.lib.domain.model.restore.RestoreAlarm
import com.lornerel.lib.domain.model.restore.RestoreRoutine
import com.lornerel.lib.domain.protocol.shadow.Clock
import com.lornerel.lib.domain.protocol.shadow.ColorContent
import com.lornerel.lib.domain.protocol.shadow.Playing
import com.lornerel.lib.domain.protocol.shadow.SoundContent
import com.lornerel.lib.domain.protocol.shadow.evvaVik.PlayNext
import com.lornerel.lib.domain.protocol.shadow.restore.Headphones
import com.lornerel.lib.util.toInt
import com.lornerel.lib.util.toUShort
import com.lornerel.lib.util.Days
import com.lornerel.rest.domain.protocol.shadow.restore.Reason
import com.lornerel.lib.shadow.restore.Status
import com.lornerel.rest.domain.protocol.shadow.shared.ToddlerLock
import com.lornerel.rest.util.timeAsToday

import io.reactivex.Completable

import java.time.LocalDate

import java.util.BitSet
import java.util.Calendar
import java.util.Date

import kotlin.ReplaceWith

import kotlinx.coroutines.rx2.rxCompletable

import co.vallenor.util.kotlin.LittleEndian

interface NightlightDevice {
    var state: State

    fun process(reducer: Reducer<State>)
    val macAddress: String
    val product: HBProduct

    data class State(
        override var name: String,
        override var macAddress: String,
        override val product: HBProduct,
        override var model: String? = null,
        override var serial: String? = null,
        override var firmware: String? = null,
        override var hardware: String? = null,
        override var isConnected: Boolean? = null,
        override var manufacturer: String? = null,
        override var isInRecoveryMode: Boolean = false,
        val isOwned: Boolean = false,
        val requestedFirmwareVersion: String? = null,
        val requestedFirmwareDownloadUrl: String? = null,
        val requestedFirmwareIsImmediate: Boolean = false,
        val requestedFirmwareIsMandatory: Boolean = false,
        val timeZone: String? = null,
        val volume: Int = 0,
        val brightness: Int = 0,
        val isPowerOn: Boolean = false,
        val timer: Timer? = null,
        val clockBrightness: Int = 0,
        val clockFlags: Flags? = null,
        val clockTurnOnAt: String? = null,
        val clockTurnOffAt: String? = null,
        val clockTurnOffMode: Clock.TurnOffMode? = null,
        val toddlerLockTurnOnMode: ToddlerLock.TurnOnMode? = null,
        val toddlerLockOnAt: String? = null,
        val toddlerLockOffAt: String? = null,
        val isReliable: Boolean = false,
        val rssi: Int? = null,
        val libraryVersion: LocalDate? = null,
        val playing: Playing = Playing.NONE,
        val soundContent: SoundContent? = null,
        val colorContent: ColorContent? = null,
        val sleepSceneEnabled: Boolean = false,
        val playNext: PlayNext? = null,
        val battery: Int = 0,
        val color: Int? = null,
        val track: Track? = null,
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
        val defaultSoundContentItem: ContentItem? = null,
        val defaultColorId: Long? = null,
        val defaultIntensity: Int? = null,
        val defaultColorContentItem: ContentItem? = null,
        val routineId: Long? = null,
        val routine: RestoreRoutine? = null,
        val currentStepIndex: Int? = null,
        val alarms: List<RestoreAlarm>? = null,
        val alarmIds: List<Long> = emptyList(),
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
        val obvaLor: ObvaLor? = null,
        val playingSleepScene: Boolean? = null,
        val nightlightOn: Boolean = false,
        val autoConnect: Boolean? = null,
        val connectedHPName: String? = null,
        val requestedHPName: String? = null,
        val connectedMacAddress: String? = null,
        val requestedMacAddress: String? = null,
        val stateResult:  Headphones.StateResult = Headphones.StateResult.NONE,
        val stateRequest: Headphones.StateRequest = Headphones.StateRequest.NONE
    ) : HBDevice.State(name,
        macAddress,
        product) {

        val isUpgradingFirmware: Boolean
            get() {
                return isFirmwareUpgradePending && requestedFirmwareIsImmediate
            }

        val isFirmwareUpgradePending: Boolean
            get() {
                if (firmware != null && requestedFirmwareVersion != null &&
                    requestedFirmwareVersion != firmware) return true
                return false
            }

        val availableProgramIndex: Int
            get() {
                return programs
                    .filter { !it.flags.doesExists }
                    .firstOrNull()?.index ?: -1
            }

        val isMissingRoutine: Boolean
            get() {
                return (routineId ?: 0L) <= 0L && (desiredRequestedRoutineId ?: 0L) <= 0L
            }

        enum class Track(val rawValue: Int) {
            NONE(0x00),
            STREAM(0x02),
            PINK_NOISE(0x03),
            DRYER(0x04),
            OCEAN(0x05),
            WIND(0x06),
            RAIN(0x07),
            BIRD(0x09),
            CRICKETS(0x0A),
            BRAHMS(0x0B),
            TWINKLE(0x0D),
            ROCKABYE(0x0E)
        }

        data class Buttons(private val value: Int) {
            private val bitSet = BitSet.valueOf(longArrayOf(value.toLong()))

            private val power: Boolean
                get() {
                    return bitSet.get(POWER_BIT_INDEX)
                }

            private val preset: Boolean
                get() {
                    return bitSet.get(PRESET_BIT_INDEX)
                }

            private val intensityUp: Boolean
                get() {
                    return bitSet.get(INTENSITY_UP_BIT_INDEX)
                }

            private val intensityDown: Boolean
                get() {
                    return bitSet.get(INTENSITY_DOWN_BIT_INDEX)
                }

            private val volumeUp: Boolean
                get() {
                    return bitSet.get(VOLUME_UP_BIT_INDEX)
                }

            private val volumeDown: Boolean
                get() {
                    return bitSet.get(VOLUME_DOWN_BIT_INDEX)
                }

            private val play: Boolean
                get() {
                    return bitSet.get(PLAY_BIT_INDEX)
                }

            private val next: Boolean
                get() {
                    return bitSet.get(NEXT_BIT_INDEX)
                }

            private val previous: Boolean
                get() {
                    return bitSet.get(PREVIOUS_BIT_INDEX)
                }

            val isToddleLockOn: Boolean
                get() {
                    return power &&
                            preset &&
                            intensityUp &&
                            intensityDown &&
                            volumeUp &&
                            volumeDown &&
                            play &&
                            next &&
                            previous
                }

            fun toInt(): Int {
                return bitSet.toUShort()
            }

            companion object {
                private const val POWER_BIT_INDEX = 0

                private const val PRESET_BIT_INDEX = 1

                private const val INTENSITY_UP_BIT_INDEX = 2

                private const val INTENSITY_DOWN_BIT_INDEX = 3

                private const val VOLUME_UP_BIT_INDEX = 4

                private const val VOLUME_DOWN_BIT_INDEX = 5

                private const val PLAY_BIT_INDEX = 6

                private const val NEXT_BIT_INDEX = 7

                private const val PREVIOUS_BIT_INDEX = 8

                val locked: Buttons
                    get() {
                        var i = 0
                        return Buttons(LittleEndian.readUnsignedShort(BitSet()
                            .apply {
                                while (i <= 8) set(i++, true)
                            }
                            .toByteArray()))
                    }

                val unlocked: Buttons
                    get() = Buttons(0)
            }
        }

        data class Flags(private val value: Int) {
            private val bitSet = BitSet.valueOf(longArrayOf(value.toLong()))

            var isClockPowered: Boolean
                get() {
                    return bitSet[CLOCK_ALL_TIME]
                }
                set(powered) {
                    if (!powered) bitSet[CLOCK_POWERED_INDEX] = powered
                    bitSet[CLOCK_ALL_TIME] = powered
                }

            var isClock24Hours: Boolean
                get() {
                    return bitSet[CLOCK_24_HOURS]
                }
                set(clock24Hours) { bitSet[CLOCK_24_HOURS] = clock24Hours }

            var isEnabled: Boolean
                get() = bitSet.get(ENABLED_BIT_INDEX)
                set(enabled) { bitSet[ENABLED_BIT_INDEX] = enabled }

            var doesExists: Boolean
                get() = bitSet.get(EXISTS_BIT_INDEX)
                set(doesExists) { bitSet[EXISTS_BIT_INDEX] = doesExists }

            fun toInt(): Int {
                return bitSet.toInt()
            }

            companion object {
                private const val NONE_BIT_INDEX = 0
                private const val ENABLED_BIT_INDEX = 6
                private const val EXISTS_BIT_INDEX = 7
                private const val CLOCK_POWERED_INDEX = 14
                private const val CLOCK_ALL_TIME = 15
                private const val CLOCK_24_HOURS = 11

                val enabled: Flags
                    get() = Flags(BitSet()
                        .apply {
                            set(ENABLED_BIT_INDEX, true)
                            set(EXISTS_BIT_INDEX, true)
                        }.toInt())
            }
        }

        data class Timer(
            val duration: Int,
            val startDate: Date?
        ) {
            val endDate: Date?
                get() = startDate?.let {
                    val calendar = Calendar.getInstance()
                    calendar.time = it
                    calendar.add(Calendar.SECOND, duration)
                    calendar.time
                }
        }

        data class Program(
            val index: Int,
            val isPoweredOn: Boolean,
            val days: Days = Days(0),
            val flags: Flags = Flags(0),
            val buttonMaskDuration: Int? = null,
            val buttons: Buttons = Buttons(0),
            val color: Int? = null,
            val track: Track? = null,
            val name: String? = null,
            val duration: Int? = null,
            val startTime: Date? = null,
            val volume: Int = 0,
            val brightness: Int = 0
        ) {
            val endTime: Date?
                get() = startTime?.let {
                    val calendar = Calendar.getInstance()
                    calendar.time = it
                    calendar.add(Calendar.SECOND, duration ?: 0)
                    calendar.time
                }

            val startTimeAsToday: Date?
                get() = startTime?.timeAsToday()
        }

        data class Preset(
            val index: Int,
            val color: Int,
            val track: Track,
            val volume: Int,
            val brightness: Int,
            val flags: Flags = Flags(0)
        )
    }

    interface Action {
        fun startPreset(index: Int): Completable
        suspend fun startTimer(timer: State.Timer, requestedContent: ContentItem? = null)
        suspend fun clearTimer()
        fun writeRequestedFirmware(firmwareVersion: FirmwareVersion): Completable
        fun writeRequestedFirmware(immediate: Boolean): Completable
        fun writePowerOn(): Completable
        fun writePowerOff(): Completable
        fun writeTimeZone(timeZoneId: String): Completable
        suspend fun setVolume(volume: Int)

        @Deprecated("Now just a wrapper for suspend version", ReplaceWith("rxCompletable { setVolume(volume = volume) }"))
        fun writeVolume(volume: Int) = rxCompletable { setVolume(volume) }

        suspend fun setBrightness(brightness: Int)

        @Deprecated("Now just a wrapper for suspend version", ReplaceWith("rxCompletable { setBrightness(brightness = brightness) }"))
        fun writeBrightness(brightness: Int) = rxCompletable { setBrightness(brightness) }

        suspend fun writeClock(flags: Int?, brightness: Int?) {
            throw UnsupportedOperationException()
        }

        suspend fun writeClock(flags: Int? = null, turnOnAt: String? = null, turnOffAt: String? = null, clockBrightness: Int? = null, turnOffMode: Clock.TurnOffMode? = null) {
            throw UnsupportedOperationException()
        }
    }
}
