/*
 * Holds the alarm time and repeat days that an alarm setup screen shows and edits, as two state
 * flows that collectors read. Both start with built-in defaults: 7:00, and five of seven day flags
 * set. At creation a coroutine asks the default restore alarm use case for the device's default
 * alarm, passing its MAC address and time zone, and overwrites both flows with the result. After
 * that, the update methods replace either value whenever the screen reports a change.
 */
package com.lornerel.rest.feature.quizV2.viewModel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.lornerel.lib.util.Days
import com.lornerel.rest.connectivity.iot.IoTNightlightDeviceManager
import com.lornerel.rest.domain.device.NightlightDevice
import com.lornerel.rest.domain.usecase.restore.DefaultRestoreAlarmUseCase
import com.lornerel.rest.util.asBooleanList
import com.lornerel.rest.util.hourMinutePair
import com.lornerel.rest.util.launchSafe
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class AlarmSetupViewModel(
    private val defaultRestoreAlarmUseCase: DefaultRestoreAlarmUseCase,
    private val deviceManager: IoTNightlightDeviceManager<*>
) : ViewModel() {
    companion object {
        /**
         * 7:00 is the time shown until the loaded default or the user replaces it.
         */
        private const val ALARM_HOUR = 7
        private const val ALARM_MINUTE = 0
    }

    init {
        viewModelScope.launchSafe(block = { loadDefaults() })
    }

    private val _selectedTimeStateFlow = MutableStateFlow(defaultTime())
    val selectedTimeStateFlow: StateFlow<Pair<Int, Int>>
        get() = _selectedTimeStateFlow

    /**
     * Seven day flags: the first and last are off and the five between are on.
     */
    private val _selectedDaysStateFlow = MutableStateFlow(
        listOf(false, true, true, true, true, true, false)
    )
    val selectedDaysStateFlow: StateFlow<List<Boolean>>
        get() = _selectedDaysStateFlow

    private suspend fun loadDefaults() {
        // The cast throws if the device state is not a NightlightDevice.State.
        val defaultAlarm = defaultRestoreAlarmUseCase.getDefaultAlarm(
            macAddress = deviceManager.device.macAddress,
            timezone = (deviceManager.device.state as NightlightDevice.State).timeZone
        )
        _selectedTimeStateFlow.value = defaultAlarm.time.time.hourMinutePair()
        _selectedDaysStateFlow.value = Days(defaultAlarm.daysOfWeek).asBooleanList()
    }

    /**
     * Values are stored as given, with no range or list size checks.
     */
    fun updateSelectedTime(selectedTime: Pair<Int, Int>) {
        _selectedTimeStateFlow.value = selectedTime
    }

    fun updateSelectedDays(selectedDays: List<Boolean>) {
        _selectedDaysStateFlow.value = selectedDays
    }

    private fun defaultTime() = Pair(ALARM_HOUR, ALARM_MINUTE)
}
