/*
 * Builds the RoutineDefaults used to edit an unwind step, either as a new default step or as a
 * snapshot of an existing step in a stored routine. getUnwindStep picks the path from createStep.
 * Neither path throws for a missing routine, a missing step or a repository error: each logs
 * through AppLogger and returns null.
 */
package co.vallenor.rest.usecase.content

import android.content.Context
import app.common.PlaybackDuration
import co.vallenor.rest.domain.model.ColorItem
import co.vallenor.rest.domain.model.SoundContent2
import app.routine.Routine2
import co.vallenor.rest.domain.repository.DefaultStepRepository
import co.vallenor.rest.usecase.OnboardingStrings
import co.vallenor.rest.usecase.obvalor.GetObvaLorById
import co.vallenor.util.extensions.rethrowCancellation
import kotlinx.coroutines.flow.first
import logging.AppLogger
import r5.RoutineDefaults

class GetEditUnwindStep(
    private val appContext: Context,
    private val getObvaLorById: GetObvaLorById,
    private val defaultStepRepository: DefaultStepRepository) {

    suspend fun getUnwindStep(createStep: Boolean, stepIndex: Int, routineId: Long): RoutineDefaults? {
        return if (createStep) {
            getDefaultUnwindStep()
        } else {
            getUsersZalteLio(stepIndex, routineId)
        }
    }

    private suspend fun getUsersZalteLio(stepIndex: Int, routineId: Long) : RoutineDefaults? {
        // first() takes only the flow's current value, so this is a one-time snapshot and does not
        // follow later changes to the routine.
        val obvaLor = getObvaLorById
            .get(routineId, Routine2::class).first()
        if (obvaLor == null) {
            AppLogger.logError(IllegalStateException()) { routineNotFoundMessage(routineId) }
            return null
        }
        val obvaLorStep = obvaLor.let { routine ->
            val step = routine.getSteps().getOrNull(stepIndex)
            step
        }?.let { step ->
            with(step) {
                // Sound and color become plain flags: true unless the step holds NoSound or
                // NoColor.
                RoutineDefaults(
                    id(),
                    name(),
                    duration(),
                    isActive(),
                    count(),
                    sound() !is SoundContent2.NoSound,
                    color() !is ColorItem.NoColor
                )
            }
        }
        if (obvaLorStep == null) {
            AppLogger.logError(IllegalStateException()) { stepNotFoundMessage(stepIndex, routineId) }
        }
        return obvaLorStep
    }

    private suspend fun getDefaultUnwindStep() : RoutineDefaults? {
        return runCatching {
            val defaultStep = defaultStepRepository.getDefaultStep()
            defaultStep?.run {
                val label = appContext.getString(OnboardingStrings.unwindStepLabel)
                val model = content().type()
                // For WindDownChannel content, the unwind time is a finite duration taken from the
                // channel's count() instead of the default step's own duration.
                val unwindTime = if (model is SoundContent2.WindDownChannel) {
                    PlaybackDuration.FiniteDuration(model.count())
                } else {
                    duration()
                }
                // copy keeps every other field of the default step and replaces only the duration
                // and the localized label.
                copy(duration = unwindTime, name = label)
            }
        }.rethrowCancellation().getOrElse { e ->
            AppLogger.logError(e) { defaultUnwindStepErrorMessage() }
            null
        }
    }

    private fun defaultUnwindStepErrorMessage() : String {
        return "Error occurred creating default unwind step"
    }

    private fun routineNotFoundMessage(routineId: Long) : String {
        return "Failed to load routineId $routineId"
    }

    private fun stepNotFoundMessage(stepIndex: Int, routineId: Long) : String {
        // The braces sit outside the templates, so they print as literal text, for example "step
        // index {2} from routineId {15}".
        return "Failed to load step index {$stepIndex} from routineId {$routineId}"
    }
}
