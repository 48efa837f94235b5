/*
 * Holds the alarm time as an hour-and-minute pair and seven day flags, each as a state flow. Both
 * start with fixed values. A background coroutine then replaces them with the device's default
 * alarm, looked up by device id and MAC address. The setters let the UI overwrite either value at
 * any time.
 */
package com.lornerel.rest.feature.quiz.viewModel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import co.vallenor.rest.usecase.restoreClassic.DefaultRestoreAlarmUseCase
import app.flow.timeout.normalizeFailure
import co.vallenor.util.extensions.shouldRethrow
import com.lornerel.lib.connectivity.iot.IoTNightlightDeviceManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import logging.AppLogger
import schedule.parseWeekdays
import timeformat.toHourMinutePair

class AlarmSetupViewModel(
    private val defaultRestoreAlarmUseCase: DefaultRestoreAlarmUseCase,
    private val deviceManager: IoTNightlightDeviceManager<*>,
) : ViewModel() {

    private val _selectedTime: MutableStateFlow<Pair<Int, Int>>
    val selectedTime: StateFlow<Pair<Int, Int>> get() = _selectedTime

    private val _selectedDays: MutableStateFlow<List<Boolean>>
    val selectedDays: StateFlow<List<Boolean>> get() = _selectedDays

    /**
     * Both flows are assigned before the coroutine starts, because loadDefaults writes to them
     * from a background thread.
     */
    init {
        _selectedTime = MutableStateFlow(defaultTime())
        // Seven flags: the first and last are false, and the five between them are true.
        _selectedDays = MutableStateFlow(
            listOf(
                false,
                true,
                true,
                true,
                true,
                true,
                false,
            )
        )
        // A failure for which shouldRethrow() is true is thrown again; any other failure is
        // logged, and the flows keep their initial values.
        viewModelScope.launch(Dispatchers.Default) {
            runCatching {
                loadDefaults()
            }.normalizeFailure()
                .onFailure {
                    if (it.shouldRethrow()) throw it
                }
                .onFailure {
                    AppLogger.logError(it) { "Unable to load defaults" }
                }
        }
    }

    private fun defaultTime(): Pair<Int, Int> = Pair(7, 0)

    private suspend fun loadDefaults() {
        val defaultAlarm = defaultRestoreAlarmUseCase.getDefaultAlarm(
            deviceId = deviceManager.getDevice().id(),
            macAddress = deviceManager.getState().macAddress()
        )

        // If the days conversion fails, the new time written here stays in place.
        _selectedTime.value = toHourMinutePair(defaultAlarm.time().clockTime())
        _selectedDays.value = parseWeekdays(defaultAlarm.daysOfWeek()).toBooleanList()
    }

    /**
     * A default load that is still running overwrites this value when it finishes.
     */
    fun setSelectedTime(selectedTime: Pair<Int, Int>) {
        _selectedTime.value = selectedTime
    }

    fun setSelectedDays(selectedDays: List<Boolean>) {
        _selectedDays.value = selectedDays
    }

    companion object
}
