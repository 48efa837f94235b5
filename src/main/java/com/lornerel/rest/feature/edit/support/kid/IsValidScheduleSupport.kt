/*
 * Decides whether an edited kid routine's schedule is valid and caches the last answer. isValid
 * turns every step, enabled or not, into a StepTiming of its enabled flag and duration. It returns
 * the stored result when the schedule state and step timings equal those of the previous call, and
 * otherwise asks IsValidSchedule and stores the new inputs with the result. A mutex runs
 * concurrent calls one at a time over this shared cache.
 */
package com.lornerel.rest.feature.edit.support.kid

import co.vallenor.rest.usecase.obvalor.validation.IsValidSchedule
import com.lornerel.rest.feature.edit.support.componentSupport.ScheduleComponentState
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import app.common.DaySchedule
import steps.StepTiming

internal class IsValidScheduleSupport(
    private val isValidSchedule: IsValidSchedule
) {

    private val mutex = Mutex()

    /**
     * Starts as null, so the first call always computes, because scheduleState is read as non-null
     * and cannot match it.
     */
    private var lastScheduleState: ScheduleComponentState? = null
    private var lastSteps: List<StepTiming>? = null
    private var lastValid: Boolean = false

    suspend fun isValid(state: KidRoutineSaveSupport.InternalEditedState): Boolean = mutex.withLock {
        val enabledSteps = state.steps.map { stepState ->
            StepTiming(
                enabled = stepState.stepEnabled,
                duration = stepState.durationComponentState.toDuration(),
            )
        }

        // Reuse the previous result while neither the schedule nor the steps changed
        val currentScheduleState = state.scheduleState
        if (currentScheduleState == lastScheduleState && enabledSteps == lastSteps) {
            return@withLock lastValid
        }

        // With scheduling off the answer is true without any lookup, and routine ids of zero or
        // below are passed on as null.
        val valid = if (currentScheduleState.scheduledEnabled) {
            isValidSchedule.hasScheduleConflict(
                routineId = state.id.takeIf { it > 0 },
                startTime = currentScheduleState.startTime,
                daysOfWeek = DaySchedule(currentScheduleState.daysOfWeek),
                stepTimings = enabledSteps,
            )
        } else true
        lastScheduleState = currentScheduleState
        lastSteps = enabledSteps
        lastValid = valid

        valid
    }
}
