package co.vallenor.rest.domain.device.state

import co.vallenor.rest.domain.Product
import e40.g_2
import e40.m0_2
import n40.o_2

interface DeviceState {
    val combinedState: m0_2<CombinedState>

    val isConnected: g_2<Boolean>
    val soundState: g_2<SoundState>
    val powerState: g_2<PowerState>
    val headphoneState: g_2<HeadphonesState>
    val isNightlightOn: g_2<Boolean>
    val playingState: g_2<PlayingState>
    val playingRoutine: g_2<PlayingState.PlayingRoutine?>
    val timerState: g_2<TimerState>
    val firmwareState: g_2<FirmwareState?>

    /**
     * Every field defaults to null or false, so CombinedState() builds with no arguments and
     * readers must handle a null for each part of the state.
     */
    data class CombinedState(
        val colorState: LightColorState? = null,
        val playingRoutine: PlayingState.PlayingRoutine? = null,
        val playingState: PlayingState? = null,
        val soundState: SoundState? = null,
        val timerState: TimerState? = null,
        val firmwareState: FirmwareState? = null,
        val dataVersion: String? = null,
        val nightlightOn: Boolean = false,
        val connected: Boolean = false,
        val alarmsDisabled: Boolean = false,
        val toddlerLockState: ToddlerLockState? = null,
        val clockSettings: ClockSettingsState? = null,
        val timeZone: o_2? = null,
        val powerState: PowerState? = null,
        val headphoneState: HeadphonesState? = null,
        val product: Product? = null,
    )
}
