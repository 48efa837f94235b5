/*
 * Resolves the alarm for an edit screen: a given id loads the stored alarm, and a null id builds a
 * default one. The default comes from the latest active scheduled alarm or from the repository
 * default for this device. Sunrise is switched off on the repository default when any scheduled
 * alarm already has it on. Failures are logged and become null, while coroutine cancellation is
 * still rethrown.
 */
package co.vallenor.rest.usecase.content

import app.routine.Alarm
import co.vallenor.rest.domain.repository.SunriseAlarmRepository
import co.vallenor.rest.usecase.obvalor.GetAllScheduledRoutinesUseCase
import co.vallenor.rest.usecase.obvalor.GetObvaLorById
import co.vallenor.util.extensions.rethrowCancellation
import co.vallenor.util.kotlin.add
import kotlin.time.Duration.Companion.hours
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.datetime.LocalDateTime
import logging.Logger2

class GetEditSunriseAlarm(
    private val macAddress: String,
    private val defaultSunriseAlarmRepository: SunriseAlarmRepository,
    private val getObvaLorById: GetObvaLorById,
    getAllScheduledRoutinesUseCase: GetAllScheduledRoutinesUseCase,
    private val getNewAlarmSameSettingsState: GetNewAlarmSameSettingsState,
) {

    private val alarmsFlow: Flow<List<Alarm>> = getAllScheduledRoutinesUseCase.getScheduledRoutines(Alarm::class)
    /**
     * Emits true when any alarm in the latest list has sunrise enabled.
     */
    private val hasEnabledAlarmFlow: Flow<Boolean> = HasEnabledAlarmMapping(alarmsFlow)


    private suspend fun getDefaultAlarm(): Alarm? =
        runCatching {
            // Picks the active alarm with the greatest start time; no emission, an empty list or
            // no active alarm gives null.
            val pastAlarm = alarmsFlow.firstOrNull()?.filter { it.isActive }?.maxByOrNull { it.startTime }
            // Copy of the latest active alarm, shifted one hour later, as a new unsaved alarm
            val newAlarm2 = pastAlarm?.let { alarm ->
                val schedulePrevAlarm = alarm.schedule
                val startTime = schedulePrevAlarm.startTime
                // Only the time of day moves forward an hour; the date is kept from the previous
                // alarm.
                val addedTime = startTime.time.add(1.hours)
                val adHocSchedule = schedulePrevAlarm.copy(startTime = LocalDateTime(startTime.date, addedTime))
                alarm.copy(id = -1L, name = "Alarm_Default_Name", schedule = adHocSchedule)
            }
            val defaultEntry1 = defaultSunriseAlarmRepository.getDefaultAlarm(macAddress)
            // Only the repository default is changed here; the shifted copy keeps its own sunrise
            // setting.
            val defaultEntry = if (hasEnabledAlarmFlow.first()) defaultEntry1?.copy(sunriseEnabled = false) else defaultEntry1
            val newAlarm = getNewAlarmSameSettingsState()
            // Same settings: prefer the shifted copy, falling back to the repository default
            if (newAlarm.first()) newAlarm2 ?: defaultEntry else defaultEntry
        }.rethrowCancellation().getOrElse { ex ->
            Logger2.log(ex) { getDefaultAlarmErrorMessage() }
            // Any exception from the flows or repository ends here, so callers see null instead of
            // an error.
            null
        }

    private fun getDefaultAlarmErrorMessage(): String = "Error occurred creating default Alarm"

    private suspend fun getUsersAlarm(alarmId: Long): Alarm? {
        // A thrown exception and an empty flow both give null, and both are logged below with the
        // same message.
        val x = runCatching {
            getObvaLorById(alarmId, Alarm::class).firstOrNull()
        }.rethrowCancellation().getOrNull()
        if (x == null) {
            Logger2.log(IllegalStateException()) { getUsersAlarmErrorMessage(alarmId) }
        }
        return x
    }

    private fun getUsersAlarmErrorMessage(alarmId: Long) = "Failed to load alarmId $alarmId"

    /**
     * A null id means no saved alarm exists yet, so a default is built.
     */
    suspend fun getAlarm(alarmId: Long?): Alarm? {
       return if (alarmId == null) {
            getDefaultAlarm()
        } else {
            getUsersAlarm(alarmId)
        }
    }
}
