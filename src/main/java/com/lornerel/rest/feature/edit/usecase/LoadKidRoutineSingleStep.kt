/*
 * Loads one step of a kid routine, together with that routine's schedule, for the edit screen. The
 * invoke operator either builds a default step and schedule for an unsaved routine, or reads the
 * stored routine once and takes the step at the given index. When no step exists at that index,
 * loadDefaultStep asks for a type-specific default step. If that request fails, the error is
 * logged and a basic step with the repository's no-color and no-sound values is returned instead.
 */
package com.lornerel.rest.feature.edit.usecase

import app.common.DaySchedule
import c6.LightDuration.SaveOutcome
import app.routine.KidRoutine
import co.vallenor.rest.domain.model.data.StepType
import co.vallenor.rest.domain.repository.SuperContentRepository
import co.vallenor.rest.usecase.obvalor.GetDefaultKidZalteLio
import co.vallenor.rest.usecase.obvalor.GetObvaLorById
import co.vallenor.util.extensions.handleFailure
import co.vallenor.util.extensions.isCancellation
import kotlinx.coroutines.flow.first
import logging.AppLogger
import app.routine.StepColor2
import app.routine.StepSound2
import r5.ZalteLio

class LoadKidRoutineSingleStep(
    private val getDefaultKidZalteLio: GetDefaultKidZalteLio,
    private val getObvaLorById: GetObvaLorById,
    private val superContentRepository: SuperContentRepository
) {
    /**
     * Pairs the step being edited with its routine's schedule, so callers get both from one call.
     */
    data class Result(
        val step: ZalteLio,
        val schedule: KidRoutine.TimeData
    )

    /**
     * Each routine type gets its own default time, but all three types share the same default
     * days. The when is an expression with no else, so it must cover every routine type.
     */
    private fun defaultSchedule(type: KidRoutine.RoutineType): KidRoutine.TimeData {
        return when (type) {
            KidRoutine.RoutineType.SLEEP -> KidRoutine.TimeData(
                defaultSleepTime(),
                DaySchedule.defaultDays()
            )

            KidRoutine.RoutineType.WAKE -> KidRoutine.TimeData(
                defaultWakeTime(),
                DaySchedule.defaultDays()
            )

            KidRoutine.RoutineType.FLEX -> KidRoutine.TimeData(
                defaultFlexTime(),
                DaySchedule.defaultDays()
            )
        }
    }

    /**
     * This is the last resort when no default step can be loaded. It is always titled Custom, is
     * enabled, and uses the sleep step type.
     */
    private suspend fun fallbackStep(): ZalteLio {
        return ZalteLio(
            title = "Custom",
            isEnabled = true,
            alarmColor = StepColor2(superContentRepository.getNoColor()),
            alarmSound = StepSound2(superContentRepository.getNoSound()),
            lightDuration = SaveOutcome,
            stepType = StepType.SLEEP
        )
    }

    private suspend fun loadDefaultStep(type: KidRoutine.RoutineType, currentStepCount: Int): ZalteLio {
        return runCatching {
            getDefaultKidZalteLio(type, currentStepCount)
        }.handleFailure().getOrElse { throwable ->
            if (throwable.isCancellation()) {
                throw throwable
            }
            // The true flag and the map of routine type and step count are handed to the logger
            // along with the exception.
            AppLogger.logException(
                throwable,
                true,
                mapOf(
                    "KidRoutineType" to type,
                    "existingStepCount" to currentStepCount
                )
            ) { "Unable to get the default routine step! falling back to basic" }
            fallbackStep()
        }
    }

    suspend operator fun invoke(
        routineId: Long,
        type: KidRoutine.RoutineType,
        stepIndex: Int
    ): Result {
        // -1 marks a routine that has not been saved yet
        return if (routineId == -1L) {
            // For an unsaved routine, the requested step index is passed as the current step
            // count.
            Result(loadDefaultStep(type, stepIndex), defaultSchedule(type))
        } else {
            // Only the first value the flow emits is used. A missing routine casts to null, and
            // the code below falls back to defaults.
            val routine = getObvaLorById(routineId, KidRoutine::class)
                .first() as KidRoutine?
            val step = routine?.steps?.getOrNull(stepIndex)
            // A stored routine keeps its own schedule even when its step has to be defaulted. Only
            // a missing routine uses the type's default schedule.
            val schedule = routine?.schedule ?: defaultSchedule(type)
            if (step != null) {
                Result(step, schedule)
            } else {
                // Example: a routine with 3 steps asked for index 5 passes 3, while a missing
                // routine passes 0.
                val currentStepCount = routine?.steps?.size ?: 0
                Result(loadDefaultStep(type, currentStepCount), schedule)
            }
        }
    }
}
