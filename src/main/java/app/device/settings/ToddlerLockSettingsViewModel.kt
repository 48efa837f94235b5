/*
 * Exposes a nightlight's toddler lock settings to the UI as LiveData and writes changes back to
 * the device. Device state changes feed one shared stream of turn-on modes, which drives the
 * active switch, the custom flag and the selected option id. On and off times fall back to fixed
 * defaults when absent, then pass through mapToHMS and mapToFormattedTime to become display text.
 * All writes go through device.updateToddlerLock. A successful mode change also fires an analytics
 * event, while time changes only log failures.
 */
package app.device.settings

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope
import app.analytics.NightlightScheduleMode
import app.analytics.ToddlerLockAnalytics
import app.core.asLiveData
import kotlinx.coroutines.launch
import app.logging.Logger
import app.util.kotlin.OperationResult
import co.vallenor.rest.domain.device.state.TurnOnMode
import com.lornerel.rest.R
import connectivity.iot.MapShadowHandler
import connectivity.iot.NightlightDeviceManager
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.shareIn

class ToddlerLockSettingsViewModel(
    application: Application,
    ioTNightlightDeviceManager: NightlightDeviceManager<*>,
    private val logToddlerLockChanged: ToddlerLockAnalytics
) : AndroidViewModel(application) {

    /**
     * The cast throws ClassCastException if the manager is not the map-shadow (super IoT) one,
     * the only devices with a toddler lock.
     */
    private val device = ioTNightlightDeviceManager as MapShadowHandler

    private val settingsFlow = device.stateChanges

    /**
     * States with no mode are dropped. With replay = 1, the three LiveData and
     * updateToddlerLockOnOff share one upstream and see the latest mode. first() suspends until
     * some state carries a non-null mode.
     */
    private val _toddlerLockTurnOnMode: SharedFlow<TurnOnMode> =
            settingsFlow
                .mapNotNull { it.toddlerLockTurnOnMode }
                .distinctUntilChanged()
                .shareIn(viewModelScope, SharingStarted.WhileSubscribed(), replay = 1)

    val toddlerLockTurnOnCustom: LiveData<Boolean> =
            _toddlerLockTurnOnMode.mapLatest { it == TurnOnMode.CUSTOM }.distinctUntilChanged().asLiveData()

    /**
     * ALWAYS and CUSTOM count as active, and NEVER as inactive. distinctUntilChanged keeps a
     * switch from ALWAYS to CUSTOM from emitting a second true.
     */
    val isToddlerLockActive: LiveData<Boolean> =
            _toddlerLockTurnOnMode
                    .map { it == TurnOnMode.ALWAYS || it == TurnOnMode.CUSTOM }
                    .distinctUntilChanged()
                    .asLiveData()

    val selectedToddlerLockSettingId: LiveData<Int> =
            _toddlerLockTurnOnMode
                    .mapLatest {
                        // Only ALWAYS selects the always option. NEVER also maps to the custom id,
                        // so a disabled lock still shows custom as selected.
                        if (it == TurnOnMode.ALWAYS) {
                            R.id.toddler_lock_always
                        } else {
                            R.id.toddler_lock_custom
                        }
                    }
                    .asLiveData()

    /**
     * A missing on time defaults to 19:00:00. distinctUntilChanged stops state updates that don't
     * touch this field from being reconverted.
     */
    val timeOn =
            settingsFlow
                    .mapLatest { it.toddlerLockOnAt ?: "19:00:00" }
                    .distinctUntilChanged()
                    .mapToHMS()

    /**
     * A missing off time defaults to 07:00:00.
     */
    val timeOff =
            settingsFlow
                    .mapLatest { it.toddlerLockOffAt ?: "07:00:00" }
                    .distinctUntilChanged()
                    .mapToHMS()
    val turnOnTimeText: LiveData<String> =
            timeOn.mapToFormattedTime(context = application).asLiveData()
    val turnOffTimeText: LiveData<String> =
            timeOff.mapToFormattedTime(context = application).asLiveData()

    /**
     * Returns the device result unchanged, so callers handle errors themselves. Analytics runs in
     * a separate coroutine and only after a successful write, so the caller never waits on it.
     */
    suspend fun updateToddlerLockOnMode(mode: TurnOnMode): OperationResult<Unit> {
        val result = device.updateToddlerLock(toddlerLockOnMode = mode)

        if (result is OperationResult.Error<*>) {
            Logger.e(result.error) {
                "Failed updating toddlerLockOnMode: $mode.  Failure details: $result"
            }
        }

        if (result is OperationResult.Success<*>) {
            // Fire event to analytics
            viewModelScope.launch {
                // The when is exhaustive over the three TurnOnMode values.
                val type =
                        when (mode) {
                            TurnOnMode.ALWAYS -> NightlightScheduleMode.ALWAYS_ON
                            TurnOnMode.NEVER -> NightlightScheduleMode.DISABLED
                            TurnOnMode.CUSTOM -> NightlightScheduleMode.CUSTOM
                        }
                logToddlerLockChanged.logToddlerLockChanged(
                        toddlerLockType = type,
                        product = device.stateMachine.config,
                        macAddress = device.stateMachine.serial
                )
            }
        }

        return result
    }

    /**
     * Turning the lock on restores the current mode where possible. For example, ALWAYS stays
     * ALWAYS, while a current NEVER becomes CUSTOM.
     */
    suspend fun updateToddlerLockOnOff(on: Boolean): OperationResult<Unit> {
        val offOn =
                if (!on) {
                    TurnOnMode.NEVER
                } else {
                    val mode = _toddlerLockTurnOnMode.first()
                    if (mode != TurnOnMode.NEVER) mode else TurnOnMode.CUSTOM
                }
        return updateToddlerLockOnMode(offOn)
    }

    fun updateToddlerLockTurnOnOff(
            turnOnTime: HoursMinutesSeconds? = null,
            turnOffTime: HoursMinutesSeconds? = null
    ) {
        // Runs in the device's own scope without returning a result, so callers cannot see
        // failures; they are only logged. Each time is formatted only when given, and a null is
        // passed on as null.
        device.launchLockedByConnectionScope {
            val formattedOffTime = turnOffTime?.toFormattedString()
            val formattedOnTime = turnOnTime?.toFormattedString()

            val result = device.updateToddlerLock(turnOffTime = formattedOffTime, turnOnTime = formattedOnTime)
            if (result is OperationResult.Error<*>) {
                Logger.e(result.error) {
                    """Failed updating toddler turn on/off time, null means no update 
                        |(turnOffTime: $turnOffTime, turnOnTime: $turnOnTime"""
                }
            }
        }
    }

    /**
     * Fields are plain integers with no range checks here.
     */
    data class HoursMinutesSeconds(
            val hours: Int,
            val minutes: Int,
            val seconds: Int
    )
}
