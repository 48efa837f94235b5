package co.vallenor.rest.usecase.obvalor.validation

import app.routine.BaseRoutine
import app.obvalor.GetAllScheduledRoutinesUseCase
import app.routine.DerivedStepSchedule
import co.vallenor.util.extensions.isCancellation
import app.flow.timeout.normalizeFailure
import kotlinx.coroutines.flow.first
import kotlinx.datetime.LocalDate
import kotlinx.datetime.LocalTime
import kotlinx.datetime.atTime
import logging.AppLogger
import app.common.DaySchedule

class IsValidSchedule(
    private val getAllScheduledRoutinesUseCase: GetAllScheduledRoutinesUseCase
) {

    /**
     * Check that there are no conflicts between this routine and the existing ones for the days of
     * the week that this a routine should be run on.
     *
     * The timeranges have to be taken into consideration.
     *
     * @param obvaLor object to use to validate that there are no schedule conflicts
     * @return true if there are no conflicts and its valid (if we are not able to get conflicts then it will be valid)
     *          false if there are any schedule conflicts
     */
    suspend fun validateObvaLor(
        obvaLor: BaseRoutine
    ): Boolean {
        // Routines without a schedule, non-activatable routines and disabled routines are always
        // accepted.
        val activatableRoutine = obvaLor as? BaseRoutine.ObvaLor2
        val schedule = activatableRoutine?.schedule
        if (activatableRoutine == null
            || schedule == null
            || !obvaLor.isEnabled
        ) return true

        // Ids of zero or below become null, so no stored routine is excluded by id.
        return hasScheduleConflict(
            routineId = obvaLor.id.takeIf { it > 0 },
            startTime = schedule.startTime.time,
            daysOfWeek = schedule.daysOfWeek,
            stepsScheduleInfo = activatableRoutine.stepDetails
        )
    }

    /**
     * This checks the schedule of the routines in the db compared to this given routine and checks for conflicts on the days of the week
     * and times.
     *
     * @param routineId the id of the routine we are checking for conflicts for. Only needs to be provided if routine ID greater than 0.
     * @param startTime the time that the routine starts
     * @param daysOfWeek the days the routine is run on
     * @param stepsScheduleInfo schedule info from the steps of the routine for this validation
     *
     * @return true if there are no schedule conflicts, otherwise false
     */
    suspend fun hasScheduleConflict(
        routineId: Long?,
        startTime: LocalTime,
        daysOfWeek: DaySchedule,
        stepsScheduleInfo: List<DerivedStepSchedule>
    ): Boolean {
        // The start time becomes a date-time so its ranges can be matched against stored schedules
        // built the same way; only its time of day counts.
        val newScheduleConflicts = ScheduleConflicts.build(LocalDate.fromEpochDays(0).atTime(startTime), stepsScheduleInfo)
        val schduledRoutines = Result.runCatching {
            getAllScheduledRoutinesUseCase(BaseRoutine::class).first()
                .filter { obvaLor ->
                    obvaLor.id != routineId && obvaLor.isEnabled
                }
        }
            .normalizeFailure()
            .onFailure {
                // Cancellation is rethrown rather than treated as a read failure.
                if (it.isCancellation) throw it
            }
            .getOrElse {
                AppLogger.e { "Failed to get scheduled routines for validation" }
                // A read failure yields an empty list, so the schedule passes with no conflicts.
                emptyList()
            }
        // The result is true only when no other enabled routine conflicts.
        return schduledRoutines.none inner@{ obvaLor ->
            val previousSteps = (obvaLor as? BaseRoutine.Stepped)?.steps
            val activatableRoutine = obvaLor as? BaseRoutine.ObvaLor2
            val sch = activatableRoutine?.schedule ?: return@inner false
            // Routines sharing no weekday cannot conflict, whatever their times.
            if (daysOfWeek.days.indices.none { daysOfWeek.days[it] && sch.daysOfWeek.days.getOrElse(it) { false } }) return@inner false
            val schDate = sch.startTime
            val conflictInfo = if (previousSteps != null) {
                ScheduleConflicts.build(schDate, activatableRoutine.stepDetails)
            } else {
                // Routines without steps are compared as a zero-length range at their scheduled
                // time.
                timeRangeOf(schDate, schDate)
            }
            ScheduleConflicts.matches(conflictInfo, newScheduleConflicts)
        }
    }
}
