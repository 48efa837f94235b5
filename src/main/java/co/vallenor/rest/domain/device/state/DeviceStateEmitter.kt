package co.vallenor.rest.domain.device.state

import co.vallenor.rest.domain.HBProduct
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.datetime.TimeZone
import playback.PlaybackId

interface DeviceStateEmitter {

    /**
     * With all defaults this is a disconnected device with nightlight off and an empty name.
     */
    data class CombinedState(
        val playingState: DeviceState? = null,
        val timerState: TimerState? = null,
        val firmwareState: FirmwareState? = null,
        val dataVersion: String? = null,
        val nightlightOn: Boolean = false,
        val connected: Boolean = false,
        val alarmsDisabled: Boolean = false,
        val toddlerLockState: ToddlerLockState? = null,
        val clockSettings: ResourceIds? = null,
        val timeZone: TimeZone? = null,
        val powerState: PowerState? = null,
        val headphoneState: HeadphonesState? = null,
        val product: HBProduct? = null,
        val name: String = ""
    ) {

        /**
         * Track info is read only through DeviceStateOff, so it is null for any other state.
         */
        fun getCurrentTrackInfo(): AlarmDays? {
            return getPlaybackState()?.currentTrackInfo
        }
        /**
         * When there is no playingState, this falls back to PausedState.Unsupported rather than
         * null.
         */
        fun getPausedState() = playingState?.pausedState ?: PausedState.Unsupported

        /**
         * This is null unless playingState is a DeviceStateOff.
         */
        fun getPlaybackState() = playingState as? DeviceState.DeviceStateOff

        fun getStreamState(): DeviceState.ConnectedDeviceState? {
            return playingState as? DeviceState.ConnectedDeviceState
        }

        fun getPlaybackId(): PlaybackId? {
            return playingState?.playbackId
        }

    }


    val combinedState: StateFlow<CombinedState>

    val streamState: Flow<DeviceState.ConnectedDeviceState?>

    fun getPlaybackId(): Flow<PlaybackId?> {
        // distinctUntilChanged drops repeats caused by changes to unrelated combinedState fields.
        return combinedState.map { it.getPlaybackId() }.distinctUntilChanged()
    }

    val connectionState: Flow<Boolean>

    val playbackState: Flow<DeviceState.DeviceStateOff?>
        get() {
            // Only a change to the DeviceStateOff value emits.
            return combinedState.map { it.getPlaybackState() }.distinctUntilChanged()
        }

    val playingState: Flow<DeviceState?>
    val timerState: Flow<TimerState?>
    val clockSettings: Flow<ResourceIds?>
    val isNightlightOn: Flow<Boolean>

    val deviceName: Flow<String>
        get() {
            // A name emits only when it changes.
            return combinedState.map { it.name }.distinctUntilChanged()
        }


    val headphonesState: Flow<HeadphonesState?>

    val powerState: Flow<PowerState?>
    val toddlerLockState: Flow<ToddlerLockState?>
}
