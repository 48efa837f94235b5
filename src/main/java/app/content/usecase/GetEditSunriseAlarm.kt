/*
 * Supplies the alarm to edit: the device's default alarm for macAddress when no id is given,
 * otherwise the stored alarm with that id. For the default path, one value is read from
 * enabledFlow, which is built from all scheduled alarms, to decide whether Sunrise starts off.
 * Both paths log failures and absent data, and return null.
 */
package app.content.usecase

import app.api.DeviceStateSource
import app.logging.LoggerHolder
import app.flow.timeout.normalizeFailure
import app.routine.Alarm
import app.obvalor.GetAllScheduledRoutinesUseCase
import app.obvalor.ScheduleRoutineQuery
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

class GetEditSunriseAlarm(
  private val macAddress: String,
  private val defaultSunriseAlarmRepository: DeviceStateSource,
  private val getObvaLorById: ScheduleRoutineQuery,
  getAllScheduledRoutinesUseCase: GetAllScheduledRoutinesUseCase,
) {
  /**
   * True when at least one scheduled alarm has Sunrise enabled, and false for an empty list. It is
   * built once, and each default lookup reads its current first value.
   */
  private val enabledFlow: Flow<Boolean> = getAllScheduledRoutinesUseCase(Alarm::class)
    .map { list -> list.any { it.sunriseEnabled } }

  private suspend fun getDefaultAlarm(): Alarm? =
    runCatching {
      // A null default stays null after the safe copy below.
      val alarm = defaultSunriseAlarmRepository.getDefaultAlarm(macAddress)
      if (enabledFlow.first()) {
        // A scheduled alarm already has Sunrise enabled, so the
        // default alarm starts with it turned off.
        alarm?.copy(
          sunriseEnabled = false,
        )
      } else {
        alarm
      }
    }
      .normalizeFailure()
      .getOrElse { e ->
        LoggerHolder.logDebug(e) { "Error occurred creating default Alarm" }
        null
      }

  private suspend fun getUsersAlarm(alarmId: Long): Alarm? {
    val alarm = runCatching {
      // The lookup is wrapped here, so a thrown error also ends in the null branch below.
      getObvaLorById.fetchByType(alarmId, Alarm::class).first()
    }
      .normalizeFailure()
      .getOrNull()
    if (alarm == null) {
      LoggerHolder.logDebug(IllegalStateException()) { "Failed to load alarmId $alarmId" }
      return null
    }
    return alarm
  }

  suspend fun getAlarm(
    alarmId: Long?,
  ): Alarm? {
    // A null id means a new alarm built from the defaults.
    return if (alarmId == null) {
      getDefaultAlarm()
    } else {
      getUsersAlarm(alarmId)
    }
  }
}
