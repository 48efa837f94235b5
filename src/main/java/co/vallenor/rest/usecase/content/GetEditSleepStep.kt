/*
 * Builds the RoutineDefaults used when editing a sleep step: either a repository default renamed
 * with the localized sleep label, or values copied from one step of a stored Routine2. Each
 * failure path logs an error and returns null to the caller instead of throwing.
 */
package co.vallenor.rest.usecase.content

import android.content.Context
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

class GetEditSleepStep(
    private val appContext: Context,
    private val getObvaLorById: GetObvaLorById,
    private val defaultStepRepository: DefaultStepRepository,
) {

    suspend fun getSleepStep(
        createStep: Boolean,
        stepIndex: Int,
        routineId: Long
    ): RoutineDefaults? {
        // When createStep is true, stepIndex and routineId are ignored.
        return if (createStep) {
            // Create default sleep step
            getDefaultSleepStep()
        } else {
            getUsersZalteLio(stepIndex, routineId)
        }
    }

    private suspend fun getDefaultSleepStep(): RoutineDefaults? {
        return runCatching {
            // If getDefault returns null, the copy is skipped and null is returned without any log
            // entry.
            defaultStepRepository.getDefault()?.copy(
                name = appContext.getString(OnboardingStrings.sleepStepLabelRes),
            )
        }.rethrowCancellation().getOrElse {
            AppLogger.logError(it) { defaultSleepStepErrorMessage() }
            null
        }
    }

    private fun defaultSleepStepErrorMessage() = "Error occurred creating default sleep step"

    private suspend fun getUsersZalteLio(
        stepIndex: Int,
        routineId: Long
    ): RoutineDefaults? {
        // Only the first value emitted by the flow is read; first() suspends until one arrives.
        val routine: Routine2? = getObvaLorById(
            id = routineId,
            kClass = Routine2::class
        ).first()

        if (routine == null) {
            AppLogger.logError(IllegalStateException()) { routineLoadFailureMessage(routineId) }
            return null
        }

        // getOrNull turns a negative or out-of-range index into null instead of an exception, e.g.
        // index 3 on a routine with two steps.
        val step = routine.steps.getOrNull(stepIndex)?.let {
            RoutineDefaults(
                name = it.name,
                brightness = it.brightness,
                speed = it.speed,
                isActive = it.isActive,
                isEnabled = it.isEnabled,
                enableSound = it.sound !is SoundContent2.NoSound,
                enableColor = it.color !is ColorItem.NoColor
            )
        }

        if (step == null) {
            AppLogger.logError(IllegalStateException()) { stepLoadFailureMessage(stepIndex, routineId) }
        }

        return step
    }

    private fun routineLoadFailureMessage(routineId: Long) =
        "Failed to load routineId $routineId"

    private fun stepLoadFailureMessage(stepIndex: Int, routineId: Long) =
        "Failed to load step index {$stepIndex} from routineId {$routineId}"
}
