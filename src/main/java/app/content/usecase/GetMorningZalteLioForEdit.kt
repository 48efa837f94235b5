/*
 * Supplies the StepDefaults that a step editor starts from. One path builds a fresh step from the
 * stored defaults with a localized name; the other copies an existing step out of a morning
 * routine. getStep chooses the path from createStep. A missing routine, a missing step or a caught
 * defaults failure is logged and gives null.
 */
package app.content.usecase

import android.content.Context
import app.api.DeviceSettingsSource
import app.di4.R
import app.flow.timeout.normalizeFailure
import app.logging.LoggerHolder
import app.routine.MorningRoutine
import app.routine.StepDefaults
import app.obvalor.ScheduleRoutineQuery
import co.vallenor.rest.domain.model.ColorItem
import co.vallenor.rest.domain.model.SoundContent2
import kotlinx.coroutines.flow.first

class GetMorningZalteLioForEdit(
    private val appContext: Context,
    private val getObvaLorById: ScheduleRoutineQuery,
    private val defaultStepRepository: DeviceSettingsSource
) {
    /**
     * Only the first value emitted by the routine flow is read, so later changes to the routine do
     * not reach this result.
     */
    private suspend fun getExistingStep(stepIndex: Int, routineId: Long): StepDefaults? {
        val routine = getObvaLorById.fetchByType(routineId, MorningRoutine::class).first()
        if (routine == null) {
            LoggerHolder.logDebug(properties = mapOf("routineId" to routineId)) { "Failed to load routine" }
            return null
        }

        // getOrNull turns an index that is out of range into null; for example, index 3 on a
        // routine with three steps, or any negative index.
        val swda = routine.steps.getOrNull(stepIndex)

        if (swda == null) {
            LoggerHolder.logDebug(IllegalStateException()) { "Failed to load step index {$stepIndex} from routineId {$routineId}" }
            return null
        }

        // The light and sound toggles are derived from the content: a step whose color content is
        // NoColor starts with light off, and one whose sound content is NoSound starts with sound
        // off.
        return StepDefaults(
            stepName = swda.name,
            enabled = swda.enabled,
            stepColorWithContent = swda.colorWithContent,
            stepSoundWithContent = swda.soundWithContent,
            stepDuration = swda.duration,
            lightEnabled = swda.colorContent() !is ColorItem.NoColor,
            soundEnabled = swda.soundContent() !is SoundContent2.NoSound
        )
    }

    private suspend fun getDefaultStep(): StepDefaults? {
        return runCatching {
            // Only the name is replaced; every other setting is taken from the stored defaults
            defaultStepRepository.getDefaultStep()?.copy(
                stepName = appContext.getString(R.string.default_step_name)
            )
        }.normalizeFailure().getOrElse { cause ->
            LoggerHolder.logDebug(cause) { "Error occurred creating default step" }
            null
        }
    }

    /**
     * When createStep is true, stepIndex and routineId are ignored entirely.
     */
    suspend fun getStep(createStep: Boolean, stepIndex: Int, routineId: Long): StepDefaults? {
        return if (createStep) {
            getDefaultStep()
        } else {
            getExistingStep(stepIndex, routineId)
        }
    }
}
