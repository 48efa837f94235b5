/*
 * Holds an alarm time as an (hour, minute) pair and seven day flags for a setup screen, starting
 * from 7:00 with only the first and last flags off. The init block then loads a default alarm for
 * the connected device on the main dispatcher and overwrites both values. If loading fails, the
 * failure is logged and the starting values stay. The setters write the same state, so a choice
 * made before loading finishes is replaced when loading succeeds.
 */
package app.quiz

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.alarm.restore.DefaultRestoreAlarmUseCase
import app.common.WeekDaysBits
import app.core.localTimeToHourMinute
import app.flow.timeout.isRealCancellation
import app.flow.timeout.rethrowIfError
import logging.AppLogger
import connectivity.iot.NightlightDeviceManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class AlarmSetupViewModel(
  private val defaultRestoreAlarmUseCase: DefaultRestoreAlarmUseCase,
  private val deviceManager: NightlightDeviceManager<*>
) : ViewModel() {

  private val selectedTimeState = MutableStateFlow(defaultSelectedTime())
  private val selectedDaysState = MutableStateFlow(listOf(false, true, true, true, true, true, false))

  init {
    viewModelScope.launch(Dispatchers.Main) {
      // Anything thrown by loadDefaults is captured into result instead of ending the coroutine.
      val result = runCatching { loadDefaults() }.rethrowIfError()
      // Cancellation must propagate; any other failure keeps the defaults
      result.exceptionOrNull()?.let {
        if (it.isRealCancellation()) throw it
      }
      // Any failure that gets this far is only logged at debug level, and both flows keep their
      // earlier values.
      result.exceptionOrNull()?.let {
        AppLogger.logDebug(throwable = it) { "Unable to load defaults" }
      }
    }
  }

  /**
   * Both getters return the mutable flows typed as read-only StateFlow, so only this class's
   * setters can write them.
   */
  val selectedDays: StateFlow<List<Boolean>> get() = selectedDaysState
  val selectedTime: StateFlow<Pair<Int, Int>> get() = selectedTimeState

  private fun defaultSelectedTime() = Pair(7, 0)

  private suspend fun loadDefaults() {
    // The MAC address from the device state machine and the device's time zone are the inputs the
    // use case needs to build the default alarm.
    val deviceId = deviceManager.stateMachine.macAddress
    val timeZone = deviceManager.state.timeZone
    val alarm = defaultRestoreAlarmUseCase.getDefaultAlarm(deviceId, timeZone)
    // Converts the alarm's local time into the same (hour, minute) shape that selectedTime
    // exposes.
    selectedTimeState.value = alarm.time.time.localTimeToHourMinute()
    // Decodes the daysOfWeek bit field into the list of day flags.
    selectedDaysState.value = WeekDaysBits.fromInt(alarm.daysOfWeek).days
  }

  companion object

  fun setSelectedDays(selectedDays: List<Boolean>) {
    this.selectedDaysState.value = selectedDays
  }

  fun setSelectedTime(selectedTime: Pair<Int, Int>) {
    this.selectedTimeState.value = selectedTime
  }
}
