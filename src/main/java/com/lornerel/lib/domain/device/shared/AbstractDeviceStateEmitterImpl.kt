package com.lornerel.lib.domain.device.shared

import co.vallenor.rest.domain.device.state.ClockSettings
import co.vallenor.rest.domain.device.state.DeviceState
import co.vallenor.rest.domain.device.state.DeviceStateEmitter
import co.vallenor.rest.domain.device.state.FirmwareState
import co.vallenor.rest.domain.device.state.HeadphonesState
import co.vallenor.rest.domain.device.state.PowerState
import co.vallenor.rest.domain.device.state.TimerState
import co.vallenor.rest.domain.device.state.ToddlerLockState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.datetime.TimeZone

/**
 * Base implementation of [DeviceStateEmitter], providing [Flow]'s of all properties regarding device state.
 */
public abstract class AbstractDeviceStateEmitterImpl: DeviceStateEmitter {

    /**
     * The device's current playing routine (if any).
     */
    override val playingRoutine: Flow<DeviceState.ConnectedDeviceState?> by lazy {
        // Lazy defers reading combinedState until first access, so it is not read while this base
        // class is being constructed. Null passes through, so collectors see null once the state
        // holds no routine.
        combinedState.map { it.streamState }.distinctUntilChanged()
    }

    /**
     * The device's current playback state.
     */
    override val playingState: Flow<DeviceState> by lazy {
        // distinctUntilChanged compares with equals, so repeated snapshots with an equal
        // playingState emit only once. Each collector starts its own collection of combinedState.
        combinedState.map { it.playingState }.distinctUntilChanged()
    }

    /**
     * The device's current timer state; null values are skipped.
     */
    override val timerState: Flow<TimerState?> by lazy {
        // mapNotNull drops null snapshots, so collectors keep the last non-null timer state and
        // never receive null despite the nullable type.
        combinedState.mapNotNull { it.timerState }.distinctUntilChanged()
    }

    /**
     * The device's current firmware state; null values are skipped.
     */
    private val firmwareState: Flow<FirmwareState?> by lazy {
        combinedState.mapNotNull { it.firmwareState }.distinctUntilChanged()
    }

    /**
     * The data version reported by this device; null values are skipped.
     */
    private val dataVersion: Flow<String?> by lazy {
        combinedState.mapNotNull { it.dataVersion }.distinctUntilChanged()
    }

    /**
     * `true` if nightlight is on
     */
    private val nightlightOn: Flow<Boolean> by lazy {
        combinedState.map { it.isNightlightOn }.distinctUntilChanged()
    }

    /**
     * `true` if the device is connected.
     */
    override val connected: Flow<Boolean> by lazy {
        combinedState.map { it.isConnected }.distinctUntilChanged()
    }

    /**
     * `true` if alarms are disabled.
     */
    override val alarmsDisabled: Flow<Boolean> by lazy {
        combinedState.map { it.isAlarmsDisabled }.distinctUntilChanged()
    }

    /**
     * The current state of the toddler lock.
     */
    override val toddlerLockState: Flow<ToddlerLockState?> by lazy {
        combinedState.mapNotNull { it.toddlerLockState }.distinctUntilChanged()
    }

    /**
     * The device's clock settings; null values are skipped.
     */
    override val clockSettings: Flow<ClockSettings?> by lazy {
        combinedState.mapNotNull { it.clockSettings }.distinctUntilChanged()
    }

    /**
     * The device's time zone.
     */
    private val timeZone: Flow<TimeZone?> by lazy {
        // Unlike clockSettings, null is emitted here, so a cleared time zone reaches collectors.
        combinedState.map { it.timeZone }.distinctUntilChanged()
    }

    /**
     * The current state of the power module.
     */
    override val powerState: Flow<PowerState?> by lazy {
        combinedState.mapNotNull { it.powerState }.distinctUntilChanged()
    }

    /**
     * The current state of the headphone module.
     */
    override val headphoneState: Flow<HeadphonesState?> by lazy {
        // map rather than mapNotNull, so null headphone state is emitted.
        combinedState.map { it.headphonesState }.distinctUntilChanged()
    }

}
