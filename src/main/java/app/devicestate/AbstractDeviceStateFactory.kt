/*
 * Turns one NightlightDeviceState snapshot into a Flow of CombinedState. Subclasses supply the
 * routine flow and the color and sound lookups, and may add a headphones flow. The base class
 * merges the activity flow with that extra flow using combine and rebuilds the whole state on each
 * emission. Battery, toddler lock, firmware, timer and clock settings are mapped from the fixed
 * snapshot, with set defaults for missing values. lightColorStateOf gives subclasses a shared way
 * to resolve the color id to content.
 */
package app.devicestate

import app.common.RGBColor
import app.common.SemanticVersion
import app.device.state.isAtLeast1_360Line
import app.flow.timeout.isRealCancellation
import app.flow.timeout.normalizeFailure
import app.logging.LoggerHolder
import app.trigger.TriggerType
import co.vallenor.rest.domain.device.state.ClockSettingsState
import co.vallenor.rest.domain.device.state.DeviceState.CombinedState
import co.vallenor.rest.domain.device.state.FirmwareState
import co.vallenor.rest.domain.device.state.HeadphonesState
import co.vallenor.rest.domain.device.state.LightColorState
import co.vallenor.rest.domain.device.state.PlayingState
import co.vallenor.rest.domain.device.state.PowerState
import co.vallenor.rest.domain.device.state.ScheduleMode
import co.vallenor.rest.domain.device.state.SoundState
import co.vallenor.rest.domain.device.state.TimerState
import co.vallenor.rest.domain.device.state.ToddlerLockState
import co.vallenor.rest.domain.device.state.TurnOnMode
import co.vallenor.rest.domain.model.ColorItem
import device.state.NightlightDeviceState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flowOf
import kotlinx.datetime.Instant
import kotlinx.datetime.LocalTime
import kotlinx.datetime.TimeZone

abstract class AbstractDeviceStateFactory {
    /**
     * The default emits a single null. This gives combine its first value, and CombinedState
     * carries no headphone state unless a subclass overrides this.
     */
    protected open fun createExtraFlow(state: NightlightDeviceState): Flow<HeadphonesState?> {
        return flowOf(null)
    }

    /**
     * Used only when state.playing is ROUTINE. Each of its emissions rebuilds the combined state.
     */
    abstract fun createRoutineFlow(state: NightlightDeviceState): Flow<PlayingState.PlayingRoutine?>

    protected abstract suspend fun createSoundState(state: NightlightDeviceState): SoundState?

    protected abstract suspend fun createColorState(state: NightlightDeviceState): LightColorState?

    /**
     * The light state of [state]'s colour, the content found by [findColor]. Errors other than a real
     * cancellation are logged and give null. Cancellation is rethrown so it still reaches the caller.
     */
    protected suspend fun lightColorStateOf(
        state: NightlightDeviceState,
        findColor: suspend (Long) -> ColorItem?,
    ): LightColorState? {
        return runCatching {
            val colorId = state.colorId
            val brightness = state.brightness

            // A null colorId skips the lookup, so colorItem is null and the null branch below
            // returns null without logging.
            val colorItem = colorId?.let { findColor(it) }

            when (colorItem) {
                is ColorItem.NoColor -> LightColorState.NoColor(colorContent = colorItem, intensity = brightness)

                is ColorItem.ColorSeries, is ColorItem.Color2 -> {
                    // A missing colorWhite becomes 0u and a missing colorRgb becomes RGBColor()
                    // for custom colors.
                    LightColorState.Content(
                        intensity = brightness,
                        colorContent = colorItem
                    )
                }

                is ColorItem.CustomColor ->
                    LightColorState.CustomColor(
                        colorContent = colorItem,
                        white = state.colorWhite ?: 0u,
                        intensity = brightness,
                        rgbColor = state.colorRgb ?: RGBColor(),
                    )

                null -> {
                    // A null id and id 0 are not logged. Any other id the lookup cannot resolve is
                    // logged and still yields null. For example, colorId 42 with no match logs
                    // Content[42].
                    if (colorId != null && colorId != 0L) {
                        LoggerHolder.instance.logError(throwable = IllegalStateException("Invalid shadow color")) {
                            "Content[$colorId] is not a Color!"
                        }
                    }
                    null
                }
            }
        }.normalizeFailure()
            .onFailure { if (it.isRealCancellation()) throw it }
            .onFailure { t ->
                LoggerHolder.instance.logError(throwable = t) {
                    "Error creating color state"
                }
            }
            .getOrNull()
    }

    /**
     * combine emits only after both flows have emitted once, and each later emission from either
     * flow runs createColorState and createSoundState again. All other fields come from the same state
     * object, so they stay fixed across emissions.
     */
    suspend fun createCombinedStateFlow(state: NightlightDeviceState): Flow<CombinedState> {
        // A timeZone of NONE counts as absent, and any other string goes to TimeZone.of.
        // playingRoutine is set only for a routine; Alarm, Remote and null leave it null.
        return combine(
            buildActivityFlow(state),
            createExtraFlow(state)
        ) { playingState: PlayingState?, headphones: HeadphonesState? ->
            CombinedState(
                colorState = createColorState(state),
                playingRoutine = playingState as? PlayingState.PlayingRoutine,
                playingState = playingState,
                soundState = createSoundState(state),
                timerState = buildLastSeen(state),
                connected = state.isConnected ?: false,
                nightlightOn = state.nightlightOn,
                alarmsDisabled = state.alarmsDisabled,
                dataVersion = state.dataVersion,
                firmwareState = buildUser(state),
                toddlerLockState = buildVersions(state),
                clockSettings = buildSettings(state),
                timeZone = state.timeZone?.takeIf { it != "NONE" }?.let { TimeZone.of(it) },
                powerState = buildBattery(state),
                headphoneState = headphones,
                product = state.product
            )
        }
    }

    /**
     * The when has no else branch, so a new TriggerType value needs a branch here. NONE, ALARM and
     * REMOTE each give a one-value flow, so only a routine can make this side emit more than once.
     */
    private fun buildActivityFlow(state: NightlightDeviceState): Flow<PlayingState?> {
        return when (state.playing) {
            TriggerType.NONE -> flowOf<PlayingState?>(null)
            TriggerType.ROUTINE -> createRoutineFlow(state)
            TriggerType.ALARM -> flowOf<PlayingState?>(PlayingState.Alarm)
            TriggerType.REMOTE -> flowOf<PlayingState?>(PlayingState.Remote)
        }
    }

    /**
     * True when any bit of flag is set in flags. For example, flags 6 with flag 4 gives 6 and 4 =
     * 4, which is true.
     */
    private fun hasFlag(flags: Int, flag: Int): Boolean = (flags and flag) != 0

    private fun buildBattery(state: NightlightDeviceState): PowerState {
        // battery is read as a percentage: 57 becomes 0.57. Values outside 0..100 are clamped, so
        // 120 gives 1.0 and -5 gives 0.0.
        val batteryLevel = (state.battery.toFloat() / 100f).coerceIn(0f, 1f)
        val hasBattery = state.product.hasBattery
        // Older lines get no charging state. The bits are independent: 1 is the base (AC), 2 is
        // charging, 4 is a plugged-in cable (USB); powerStatus 6 means charging while plugged in.
        val chargingState = if (!state.isAtLeast1_360Line) null else {
            PowerState.ChargingState(
                pluggedIn = hasFlag(state.powerStatus, 4),
                charging = hasFlag(state.powerStatus, 2),
                onBase = hasFlag(state.powerStatus, 1)
            )
        }
        return PowerState(
            charge = batteryLevel,
            hasBattery = hasBattery,
            chargingState = chargingState
        )
    }

    /**
     * A missing turn-on mode becomes NEVER. Missing off and on times become 07:00 and 19:00.
     * Strings that are present go through LocalTime.parse, which expects ISO form such as 07:30.
     */
    private fun buildVersions(state: NightlightDeviceState): ToddlerLockState =
        ToddlerLockState(
            turnOnMode = state.toddlerLockTurnOnMode ?: TurnOnMode.NEVER,
            offAt = state.toddlerLockOffAt?.let {
                LocalTime.parse(it)
            } ?: LocalTime(7, 0),
            onAt = state.toddlerLockOnAt?.let {
                LocalTime.parse(it)
            } ?: LocalTime(19, 0),
        )

    private fun buildUser(state: NightlightDeviceState): FirmwareState? {
        // Without a firmware string there is no FirmwareState at all. The requested version is
        // optional and is parsed only when present.
        val currentFirmware = state.firmware?.let { SemanticVersion(it) } ?: return null
        return FirmwareState(
            requestedVersion = state.requestedFirmwareVersion?.let {
                SemanticVersion(it)
            },
            requestedDownloadUrl = state.requestedFirmwareDownloadUrl,
            requestedImmediate = state.requestedFirmwareIsImmediate,
            firmwareVersion = currentFirmware,
        )
    }

    private fun buildLastSeen(state: NightlightDeviceState): TimerState? =
        state.timer?.let {
            // startDate becomes an Instant through its epoch-millisecond time. A timer with no
            // start date keeps a null startDate.
            TimerState(durationSecs = it.duration, startDate = it.startDate?.let { d->Instant.fromEpochMilliseconds(d.time)})
        }

    private fun buildSettings(state: NightlightDeviceState): ClockSettingsState {
        // The on time and the off time both fall back to 07:00. The 24-hour and powered flags come
        // from isBit11 and isBit15 and are false when clockFlags is null.
        return ClockSettingsState(
            brightness = state.clockBrightness,
            onAt = state.clockTurnOnAt?.let { LocalTime.parse(it) } ?: LocalTime(7, 0),
            offAt = state.clockTurnOffAt?.let { LocalTime.parse(it) } ?: LocalTime(7, 0),
            offMode = state.clockTurnOffMode ?: ScheduleMode.NEVER,
            twentyFourHour = state.clockFlags?.isBit11() ?: false,
            powered = state.clockFlags?.isBit15() ?: false,
        )
    }

    companion object
}
