/*
 * Exposes device status both as separate flows per aspect and as one combined StateFlow snapshot.
 * Observers can watch a single aspect or read everything at once from the combined value.
 */
package co.vallenor.rest.domain.device.state

import co.vallenor.rest.domain.Product
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.datetime.TimeZone

interface DeviceState {
    /**
     * A StateFlow always holds a current value, so this can be read synchronously, unlike the
     * separate Flow properties.
     */
    val combinedState: StateFlow<CombinedState>

    val isConnected: Flow<Boolean>
    val soundState: Flow<SoundState>
    val powerState: Flow<PowerState>
    val headphoneState: Flow<HeadphonesState>
    val isNightlightOn: Flow<Boolean>
    val playingState: Flow<PlayingState>
    val playingRoutine: Flow<PlayingState.PlayingRoutine?>
    val timerState: Flow<TimerState>
    val firmwareState: Flow<FirmwareState?>

    /**
     * Every field defaults to null or false, so CombinedState() with no arguments stands for a
     * device with nothing reported yet.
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
        val timeZone: TimeZone? = null,
        val powerState: PowerState? = null,
        val headphoneState: HeadphonesState? = null,
        val product: Product? = null,
    )
}
