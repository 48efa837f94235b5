/*
 * Splits the combinedState stream into one flow per device-state field and exposes those flows as
 * the DeviceStateEmitter properties. Each view wraps combinedState in a projecting Flow class, and
 * all but playingState then pass through distinctUntilChanged. Every view is built once, on first
 * access, and then reused. Some properties return the same view instance under two names.
 */
package app.devicestate

import co.vallenor.rest.domain.device.state.ClockSettingsState
import co.vallenor.rest.domain.device.state.DeviceStateEmitter
import co.vallenor.rest.domain.device.state.FirmwareState
import co.vallenor.rest.domain.device.state.HeadphonesState
import co.vallenor.rest.domain.device.state.PlayingState
import co.vallenor.rest.domain.device.state.PowerState
import co.vallenor.rest.domain.device.state.SoundState
import co.vallenor.rest.domain.device.state.TimerState
import co.vallenor.rest.domain.device.state.ToddlerLockState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged

abstract class AbstractDeviceStateEmitter : DeviceStateEmitter {

    /**
     * Every view is built by lazy, so combinedState is first read on the first getter call rather
     * than while the object is constructed. The default lazy mode also builds a view only once
     * under concurrent first access. distinctUntilChanged drops consecutive equal values, so
     * connected values true, true, false reach a collector as true, false.
     */
    private val colorStateLazy by lazy { ColorStateFlow(combinedState).distinctUntilChanged() }
    /**
     * Shared by streamState and playingRoutine. A null routine is forwarded, and a repeated null
     * is dropped like any other repeat.
     */
    private val playingRoutineLazy by lazy { PlayingRoutineFlow(combinedState).distinctUntilChanged() }
    /**
     * Has no distinctUntilChanged, so each consecutive equal PlayingState is delivered again.
     */
    private val playingStateLazy by lazy { PlayingStateFlow(combinedState) }
    private val soundStateLazy by lazy { SoundStateFlow(combinedState).distinctUntilChanged() }
    private val timerStateLazy by lazy { TimerStateFlow(combinedState).distinctUntilChanged() }
    private val firmwareStateLazy by lazy { FirmwareStateFlow(combinedState).distinctUntilChanged() }
    private val dataVersionLazy by lazy { DataVersionFlow(combinedState).distinctUntilChanged() }
    private val nightlightOnLazy by lazy { NightlightOnFlow(combinedState).distinctUntilChanged() }
    /**
     * Both isConnected and connectionState return this same flow instance.
     */
    private val connectedLazy by lazy { ConnectedFlow(combinedState).distinctUntilChanged() }
    private val alarmsDisabledLazy by lazy { AlarmsDisabledFlow(combinedState).distinctUntilChanged() }

    private val toddlerLockStateLazy by lazy { ToddlerLockStateFlow(combinedState).distinctUntilChanged() }
    private val clockSettingsLazy by lazy { ClockSettingsFlow(combinedState).distinctUntilChanged() }
    private val timeZoneLazy by lazy { TimeZoneFlow(combinedState).distinctUntilChanged() }
    private val powerStateLazy by lazy { PowerStateFlow(combinedState).distinctUntilChanged() }
    /**
     * Returned by both headphonesState and headphoneState.
     */
    private val headphoneStateLazy by lazy { HeadphoneStateFlow(combinedState).distinctUntilChanged() }

    /**
     * The views stay cold, so each collector of a returned flow starts its own collection of
     * combinedState.
     */
    override val isConnected: Flow<Boolean>
        get() = connectedLazy

    override val connectionState: Flow<Boolean>
        get() = connectedLazy

    override val streamState: Flow<PlayingState.PlayingRoutine?>
        get() = playingRoutineLazy

    override val clockSettings: Flow<ClockSettingsState>
        get() = clockSettingsLazy

    override val headphonesState: Flow<HeadphonesState>
        get() = headphoneStateLazy

    override val toddlerLockState: Flow<ToddlerLockState>
        get() = toddlerLockStateLazy

    override val soundState: Flow<SoundState>
        get() = soundStateLazy


    override val playingRoutine: Flow<PlayingState.PlayingRoutine?>
        get() = playingRoutineLazy

    override val powerState: Flow<PowerState>
        get() = powerStateLazy

    override val headphoneState: Flow<HeadphonesState>
        get() = headphoneStateLazy

    override val isNightlightOn: Flow<Boolean>
        get() = nightlightOnLazy


    /**
     * Has no override, so it is reachable through this class and its subclasses but not through
     * the DeviceStateEmitter type.
     */
    val isAlarmsDisabled: Flow<Boolean>
        get() = alarmsDisabledLazy


    override val playingState: Flow<PlayingState>
        get() = playingStateLazy

    override val timerState: Flow<TimerState>
        get() = timerStateLazy

    override val firmwareState: Flow<FirmwareState>
        get() = firmwareStateLazy

}
