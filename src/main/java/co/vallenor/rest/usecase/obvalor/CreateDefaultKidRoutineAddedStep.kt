/*
 * Produces one default step to add to a kid routine, and falls back to a plain step when the step
 * provider fails. The provider is asked for the step at index existingStepCount. Any failure other
 * than cancellation is logged remotely with the routine type and count, then replaced by a step
 * built from repository content.
 */
package co.vallenor.rest.usecase.obvalor

import app.common.PlaybackDuration
import app.routine.KidRoutine
import co.vallenor.rest.domain.model.data.StepType
import co.vallenor.rest.domain.repository.SuperContentRepository
import co.vallenor.util.extensions.isCancellation
import co.vallenor.util.extensions.propagateCancellation
import logging.AppLogger
import app.routine.StepColor2
import app.routine.StepSound2
import r5.ZalteLio

class CreateDefaultKidRoutineAddedStep(
    private val getDefaultKidZalteLio: GetDefaultKidZalteLio,
    private val superContentRepository: SuperContentRepository,
) {
    suspend operator fun invoke(type: KidRoutine.RoutineType, existingStepCount: Int): ZalteLio = runCatching {
        getDefaultKidZalteLio(type, existingStepCount)
    }.propagateCancellation()
        .onFailure { if (it.isCancellation()) throw it }
        .getOrElse { ex ->
            AppLogger.logError(
                ex,
                true,
                mapOf(
                    "KidRoutineType" to type,
                    "existingStepCount" to existingStepCount,
                ),
            ) { "Unable to get the default routine step! falling back to basic" }

            // The fallback uses the repository's no-color and no-sound content, the default light
            // duration and StepType.SLEEP, whatever the routine type.
            val sleepContent = superContentRepository.getNoColor()
            val sleepColor = StepColor2(value = sleepContent)

            val wakeContent = superContentRepository.getNoSound()
            val sleepSound = StepSound2(value = wakeContent)

            ZalteLio(
                name = "Custom",
                isActive = true,
                color = sleepColor,
                sound = sleepSound,
                light = PlaybackDuration.Default,
                type = StepType.SLEEP,
            )
        }
}
