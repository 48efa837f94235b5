/*
 * Saves a single step either into a newly built kid routine or into an existing one looked up by
 * id, and passes the result to the create-or-replace use case. New routines take their display
 * order from the scheduled kid routines. Existing routines get the step inserted at the given
 * index and their schedule overwritten. Each lookup reads only the first value its flow emits.
 */
package com.lornerel.rest.feature.edit.usecase

import app.routine.KidRoutine
import co.vallenor.rest.usecase.obvalor.CreateOrReplaceObvaLor
import co.vallenor.rest.usecase.obvalor.GetAllScheduledRoutinesUseCase
import co.vallenor.rest.usecase.obvalor.RoutineResult
import co.vallenor.rest.usecase.obvalor.RoutineSaveMode
import co.vallenor.rest.usecase.obvalor.GetObvaLorById
import extensions.orDefault
import kotlinx.coroutines.flow.first
import app.routine.Step2

/**
 * Use case for saving a "kid single step".
 * A new kid routine is created with just this step, or the step is put into an existing routine.
 */
class SaveKidSingleStep(
    private val getAllScheduledRoutinesUseCase: GetAllScheduledRoutinesUseCase,
    private val createOrReplaceObvaLor: CreateOrReplaceObvaLor,
    private val getObvaLorById: GetObvaLorById,
    private val macAddress: String
) {
    suspend operator fun invoke(
        srId: Long,
        step: Step2,
        stepIndex: Int,
        routineType: KidRoutine.RoutineType,
        touchRingEnabled: Boolean,
        schedule: KidRoutine.TimeData,
        allowStop: Boolean = false,
        updateAppState: RoutineSaveMode = RoutineSaveMode.Default
    ): RoutineResult {
        // An srId of -1 means the routine does not exist yet
        return if (srId == -1L) {
            // The step becomes the routine's only step. touchRingEnabled and routineType are used
            // only on this path.
            val newRoutine = KidRoutine(
                id = -1L,
                macAddress = macAddress,
                enabled = true,
                name = "Kid Routine",
                displayOrder = getNextDisplayOrder(),
                isKidRoutine = true,
                steps = listOf(step),
                touchRingEnabled = touchRingEnabled,
                schedule = schedule,
                type = routineType
            )
            // allowStop and updateAppState are passed through unchanged on both paths.
            createOrReplaceObvaLor.saveRoutine(newRoutine, allowStop, updateAppState)
        } else {
            val existing = getObvaLorById(srId, KidRoutine::class).first()
            // The routine was not found, so nothing is saved.
            if (existing == null) {
                RoutineResult.SkippedResult
            } else {
                val newSteps = existing.steps.toMutableList()
                // Any index at or past the end appends, so index 7 on a three-step list adds the
                // step as the fourth. stepIndex must not be negative, since setting a negative
                // index throws.
                if (stepIndex >= newSteps.size) {
                    newSteps.add(step)
                } else {
                    newSteps[stepIndex] = step
                }

                // copy keeps the existing id, name, type and touch-ring setting. Only the steps
                // and the schedule change.
                val newRoutine = existing.copy(
                    steps = newSteps,
                    schedule = schedule
                )
                createOrReplaceObvaLor.saveRoutine(newRoutine, allowStop, updateAppState)
            }
        }
    }

    private suspend fun getNextDisplayOrder(): Int {
        val routines = getAllScheduledRoutinesUseCase.getScheduledRoutines(KidRoutine::class).first()
        // Display orders 0, 2 and 5 give 6. A null or empty list falls back to orDefault().
        return routines?.maxOfOrNull { it.displayOrder }?.let { it + 1 }.orDefault()
    }
}
