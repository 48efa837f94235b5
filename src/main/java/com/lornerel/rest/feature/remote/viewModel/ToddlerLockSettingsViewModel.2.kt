/*
 * Exposes a device's toddler lock settings as LiveData and writes changes back to that device. The
 * device state flow is reduced to its turn-on mode, shared once, and then derived into an enabled
 * flag, a custom flag and a selected option id. On and off times fall back to defaults when the
 * device reports none, and are passed through mapToHMS and then formatted for display. Mode writes
 * return their OperationResult and log analytics on success, while time writes run in the
 * manager's connection scope under its mutex.
 */
package com.lornerel.rest.feature.remote.viewModel

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope

import com.lornerel.rest.R
import com.lornerel.rest.analytics.RHBAnalyticsManager
import com.lornerel.rest.connectivity.iot.IoTNightlightDeviceManager
import com.lornerel.rest.connectivity.iot.device.RHBSuperIotDeviceManager
import com.lornerel.rest.domain.protocol.shadow.shared.ToddlerLock
import com.lornerel.rest.domain.usecase.LogToddlerLockChanged
import com.lornerel.rest.util.OperationResult
import com.lornerel.rest.util.asSafeLiveData
import com.lornerel.rest.util.launchSafe

import kotlin.coroutines.EmptyCoroutineContext

import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.sync.withLock

import timber.log.Timber

class ToddlerLockSettingsViewModel(
    application: Application,
    ioTNightlightDeviceManager: IoTNightlightDeviceManager<*>,
    private val logToddlerLockChanged: LogToddlerLockChanged
) : AndroidViewModel(application) {

    data class HoursMinutesSeconds(val hours: Int, val minutes: Int, val seconds: Int)

    /**
     * The injected manager must be an RHBSuperIotDeviceManager; otherwise this cast throws
     * ClassCastException when the view model is built.
     */
    private val superIotDeviceManager = ioTNightlightDeviceManager as RHBSuperIotDeviceManager

    private val deviceStateFlow = superIotDeviceManager.device.stateFlow

    /**
     * Replay of 1 with WhileSubscribed lets the three derived LiveData share one upstream
     * collection, and a late subscriber gets the latest mode at once; distinctUntilChanged drops
     * state updates that leave the mode the same.
     */
    private val _toddlerLockTurnOnMode =
        deviceStateFlow.mapLatest {
            it.toddlerLockTurnOnMode
        }.distinctUntilChanged()
            .shareIn(viewModelScope, SharingStarted.WhileSubscribed(), 1)

    val toddlerLockTurnOnCustom =
        _toddlerLockTurnOnMode.mapLatest { it == ToddlerLock.TurnOnMode.CUSTOM }
            .distinctUntilChanged()
            .asSafeLiveData()

    /**
     * ALWAYS and CUSTOM both count as enabled, so a device in CUSTOM still shows the lock as on;
     * NEVER gives false.
     */
    val toddlerLockEnabled =
        _toddlerLockTurnOnMode.map { toddlerLockTurnOnMode ->
            when (toddlerLockTurnOnMode) {
                ToddlerLock.TurnOnMode.ALWAYS, ToddlerLock.TurnOnMode.CUSTOM -> true
                else -> false
            }
        }
            .distinctUntilChanged()
            .asSafeLiveData()

    /**
     * Every mode except ALWAYS, NEVER included, selects the custom option.
     */
    val selectedToddlerLockSettingId = _toddlerLockTurnOnMode.mapLatest { toddlerLockTurnOnMode ->
        when(toddlerLockTurnOnMode){
            ToddlerLock.TurnOnMode.ALWAYS -> R.id.toddler_lock_always
            else -> R.id.toddler_lock_custom
        }
    }.asSafeLiveData()

    /**
     * Turning the lock on writes CUSTOM, not ALWAYS, and turning it off writes NEVER.
     */
    suspend fun updateToddlerLockOnOff(on: Boolean) =
        updateToddlerLockOnMode(if(on) ToddlerLock.TurnOnMode.CUSTOM else ToddlerLock.TurnOnMode.NEVER)

    /**
     * Returns the OperationResult from writeToddlerLock unchanged; the also block only logs it.
     */
    suspend fun updateToddlerLockOnMode(toddlerLockOnMode : ToddlerLock.TurnOnMode) =
        superIotDeviceManager.writeToddlerLock(
            toddlerLockOnMode
        ).also {
            if(it is OperationResult.Error) {
                Timber.w(it.error, "Failed updating toddlerLockOnMode: %s.  Failure details: %s", toddlerLockOnMode, it)
            }

            if (it is OperationResult.Success) {
                // Analytics run in a separate coroutine, so the caller gets the result without
                // waiting for logging.
                viewModelScope.launchSafe {
                    //analytics
                    val deviceType = when (toddlerLockOnMode) {
                        ToddlerLock.TurnOnMode.ALWAYS -> RHBAnalyticsManager.ToddlerLockType.ALWAYS_ON
                        ToddlerLock.TurnOnMode.NEVER -> RHBAnalyticsManager.ToddlerLockType.DISABLED
                        ToddlerLock.TurnOnMode.CUSTOM -> RHBAnalyticsManager.ToddlerLockType.CUSTOM

                    }
                    logToddlerLockChanged(deviceType,
                        superIotDeviceManager.device.product,
                        superIotDeviceManager.device.macAddress, arrayOf()
                    )
                }

            }
        }

    /**
     * Uses 19:00:00 for the on time and 07:00:00 for the off time when the device reports null.
     */
    val timeOn = mapToHMS(
            deviceStateFlow.mapLatest {
                it.toddlerLockOnAt ?: "19:00:00"
            }.distinctUntilChanged()
    )
    val timeOff =  mapToHMS(
            deviceStateFlow.mapLatest {
                it.toddlerLockOffAt ?: "07:00:00"
            }.distinctUntilChanged()
    )

    val timeOnDisplay = timeOn.mapToFormattedTime(getApplication<Application>()).asSafeLiveData()

    val timeOffDisplay = timeOff.mapToFormattedTime(getApplication<Application>()).asSafeLiveData()

    /**
     * A null argument is passed through as null, as is the mode, and the log message treats null
     * as no update. For example, passing only turnOffTime sends autoOff and leaves autoOn null.
     */
    fun updateToddlerLockTurnOnOff(turnOnTime: HoursMinutesSeconds? = null, turnOffTime: HoursMinutesSeconds? = null) {

        superIotDeviceManager.connectionScope.launchSafe(EmptyCoroutineContext) {

            // Holding the manager's mutex keeps this write from overlapping other code that locks
            // the same mutex.
            superIotDeviceManager.mutex.withLock {
                superIotDeviceManager.writeToddlerLock(
                    toddlerLockOnMode =  null,
                    autoOff =  turnOffTime?.dataFormatted(),
                    autoOn =  turnOnTime?.dataFormatted(),
                ).also {
                    if(it is  OperationResult.Error) {
                        Timber.w(it.error, "Failed updating toddler turn on/off time, null means no update " +
                                "\n(turnOffTime: %s, turnOnTime: %s)." +
                                "  Failure details: %s", turnOffTime, turnOnTime, it)
                    }
                }
            }
        }
    }
}
