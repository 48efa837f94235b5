/*
 * Builds the step added to a kid routine by asking getDefaultKidZalteLio for a default based on
 * routine type and existing step count. If that fails, it logs the failure and returns a basic
 * fallback step.
 */
package app.obvalor

import app.api.ProductDataSource
import app.common.PlaybackDuration
import app.flow.timeout.isRealCancellation
import app.flow.timeout.rethrowIfError
import app.logging.LoggerHolder
import app.routine.KidRoutine
import app.routine.Step2
import app.routine.StepColor2
import app.routine.StepSound2
import app.routine.StepType

class CreateDefaultKidRoutineAddedStep(
    private val getDefaultKidZalteLio: GetDefaultKidZalteLio,
    private val superContentRepository: ProductDataSource
) {
    /**
     * Failures pass through rethrowIfError and the cancellation check first. Any other failure is
     * logged with the type and count, then replaced by the fallback.
     */
    suspend operator fun invoke(type: KidRoutine.RoutineType, existingStepCount: Int): Step2 =
        runCatching {
            getDefaultKidZalteLio(type, existingStepCount)
        }.rethrowIfError()
            // Cancellations are propagated instead of falling back
            .onFailure { if (it.isRealCancellation()) throw it }
            .getOrElse { exception ->
                LoggerHolder.instance.logDebug(
                    exception, true,
                    properties = mapOf("KidRoutineType" to type, "existingStepCount" to existingStepCount),
                    message = { "Unable to get the default routine step! falling back to basic" }
                )
                // The fallback is an enabled, indefinite SLEEP step named Custom with no color and
                // no sound. A null no-color makes requireNotNull throw here, and nothing catches
                // that throw.
                Step2(
                    name = "Custom",
                    enabled = true,
                    colorWithContent = StepColor2(content = requireNotNull(superContentRepository.getNoColor())),
                    soundWithContent = StepSound2(content = superContentRepository.getNoSound()),
                    duration = PlaybackDuration.IndefiniteDuration,
                    stepType = StepType.SLEEP,
                )
            }
}
