/*
 * Drives an alarm list screen for one remote IoT device. It exposes the device's scheduled alarm
 * routines as UI models, whether alarms are disabled, and whether one of these alarms is playing
 * now. Deletes and enable toggles go through one wrapper, which counts saves in progress to drive
 * the saving flag and reports either a success message or an error string. Each success message is
 * shown for four seconds and then cleared, and a newer message replaces an older one.
 */
package com.lornerel.rest.feature.remote.adult.viewModel

import android.app.Application
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.lornerel.lib.connectivity.HBDevicesManager
import com.lornerel.lib.domain.model.data.Alarm
import com.lornerel.rest.R
import com.lornerel.rest.connectivity.IoTDeviceBoundViewModel
import com.lornerel.rest.connectivity.iot.device.RHBSuperIotDeviceManager
import com.lornerel.rest.domain.device.getObvaLorIfPlayingOrNone
import com.lornerel.rest.domain.usecase.connectivity.ConnectToIoTDeviceUseCase
import app.obvalor.DeleteObvaLorUseCase
import app.obvalor.GetAllScheduledRoutinesUseCase
import com.lornerel.rest.domain.usecase.obvalor.StopRemotePlay
import app.obvalor.UpdateEnabledObvaLorUseCase
import com.lornerel.rest.domain.usecase.obvalor.UpdateResult
import com.lornerel.rest.util.launchSafe
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.stateIn

class AlarmListViewModel(
    savedStateHandle: SavedStateHandle,
    macAddress: String,
    devicesManager: HBDevicesManager,
    connectToIoTDeviceUseCase: ConnectToIoTDeviceUseCase,
    getAllScheduledRoutines: GetAllScheduledRoutinesUseCase,
    private val deleteObvaLorUseCase: DeleteObvaLorUseCase,
    private val updateEnabledObvaLorUseCase: UpdateEnabledObvaLorUseCase,
    private val stopRemotePlay: StopRemotePlay,
    private val app: Application,
) : IoTDeviceBoundViewModel<RHBSuperIotDeviceManager>(
    macAddress = macAddress,
    app = app,
    savedStateHandle = savedStateHandle,
    devicesManager = devicesManager,
    connectToIoTDeviceUseCase = connectToIoTDeviceUseCase
) {
    /**
     * Number of saves still running. Because it is a count, overlapping saves keep saving true
     * until the last one finishes.
     */
    private val savingCount = MutableStateFlow(0)
    /**
     * Public and mutable so the UI can clear it after showing it. savingOperation only sets it and
     * never resets it.
     */
    val savingError = MutableStateFlow<String?>(null)

    /**
     * A null device state counts as alarms not disabled.
     */
    val alarmsDisabled = getDeviceStateFlow().map { it?.alarmsDisabled == true }

    val alarmRoutines = getAllScheduledRoutines(Alarm::class).mapLatest { alarms ->
        alarms.map { it.toUi(app) }
    }

    private val _operationCompleteMessage = MutableSharedFlow<String>()

    /**
     * True only when the playing routine's id matches a listed alarm. A non-alarm routine with id
     * 7 gives false unless an alarm also has id 7. Null states are filtered out, so the value
     * holds until a non-null state arrives.
     */
    val alarmIsOn = combine(
        getDeviceStateFlow().filterNotNull().map { it.getObvaLorIfPlayingOrNone()?.id },
        alarmRoutines
    ) { currentId, routines -> currentId != null && routines.any { it.id == currentId } }.stateIn(
        viewModelScope, SharingStarted.Eagerly, false
    )

    val operationCompleteMessage =
        _operationCompleteMessage.flatMapLatest { msg ->
            flow {
                emit(msg)
                // flatMapLatest cancels this 4000 ms wait when a newer message arrives, so the
                // newer message gets its own full four seconds before being cleared to null.
                delay(4 * 1000)
                emit(null)
            }
        }.stateIn(viewModelScope, SharingStarted.Eagerly, null)

    /**
     * Two overlapping deletes move the count 0→1→2→1→0, so saving stays true until both have
     * finished.
     */
    val saving: StateFlow<Boolean> = savingCount.mapLatest { it > 0 }.stateIn(
            viewModelScope, SharingStarted.Eagerly, false
        )

    // Tracks pending saves, reports the outcome and returns whether it succeeded.
    private suspend fun savingOperation(
        successMessage: Int,
        failureMessage: Int,
        block: suspend () -> UpdateResult
    ): Boolean = withContext(viewModelScope.coroutineContext) {
        savingCount.value = savingCount.value + 1
        try {
            // Every non-success result shows the same failure string. A new UpdateResult value
            // would need its own branch here.
            when (block()) {
                UpdateResult.SUCCESS -> {
                    // operationCompleteMessage collects eagerly, so this emit is received rather
                    // than dropped for lack of subscribers.
                    _operationCompleteMessage.emit(app.getString(successMessage))
                    true
                }
                UpdateResult.MINIMUM_ENABLED_LIMIT,
                UpdateResult.ZERO_LENGTH_ROUTINE_NAME,
                UpdateResult.UNKNOWN_ERROR,
                UpdateResult.REQUIRES_STOPPING,
                UpdateResult.TIMEOUT -> {
                    savingError.value = app.getString(failureMessage)
                    false
                }
            }
        } finally {
            // Done in finally so an exception or cancellation from block cannot leave saving stuck
            // at true.
            savingCount.value = savingCount.value - 1
        }
    }

    /**
     * Returns true only on UpdateResult.SUCCESS, and the extra true flag goes to the use case
     * unchanged.
     */
    suspend fun deleteAlarm(id: Long) =
        savingOperation(
            R.string.alarm_deleted,
            R.string.delete_alarm_error
        ) { deleteObvaLorUseCase(id, true) }

    suspend fun updateEnabled(
        id: Long,
        enabled: Boolean,
    ) = savingOperation(
        successMessage = R.string.alarm_updated,
        failureMessage = R.string.update_alarm_error
    ) { updateEnabledObvaLorUseCase(id, enabled, true) }


    /**
     * Shows the update message for an edit saved elsewhere, without touching the saving count.
     */
    fun onSavedAlarm() {
        viewModelScope.launchSafe {
            _operationCompleteMessage.emit(app.getString(R.string.alarm_updated))
        }
    }

    /**
     * The result of stopRemotePlay is not checked, so no success or error message is shown for it.
     */
    fun stopPlayingAlarm() {
        viewModelScope.launchSafe {
            stopRemotePlay()
        }
    }
}
