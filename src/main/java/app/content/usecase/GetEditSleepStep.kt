/*
 * Supplies the sleep step to edit: either the source's sleep step defaults renamed with a
 * localized string, or a copy of an existing step read from a stored routine. getSleepStep picks
 * the path from createStep. Missing data is logged and returned as null. Only the defaults path
 * catches exceptions; an exception from the routine lookup reaches the caller.
 */
package app.content.usecase

import android.content.Context
import app.api.DeviceSettingsSource
import app.di4.R
import app.logging.LoggerHolder
import app.flow.timeout.normalizeFailure
import app.routine.Routine2
import app.routine.StepDefaults
import app.obvalor.ScheduleRoutineQuery
import co.vallenor.rest.domain.model.ColorItem
import co.vallenor.rest.domain.model.SoundContent2
import kotlinx.coroutines.flow.first

class GetEditSleepStep(
  private val appContext: Context,
  private val getObvaLorById: ScheduleRoutineQuery,
  private val defaultStepRepository: DeviceSettingsSource,
) {
  /**
   * Returns null when the source has no sleep step defaults or when loading them fails; the failure
   * is only logged.
   */
  private suspend fun getDefaultSleepStep(): StepDefaults? =
    runCatching {
      // The safe call keeps a null result from the source as null, so the localized name is
      // applied only when defaults exist.
      defaultStepRepository.getSleepStepDefaults()?.copy(
        stepName = appContext.getString(R.string.sleep_step_name),
      )
    }
      .normalizeFailure()
      .getOrElse { e ->
        LoggerHolder.logDebug(e) { "Error occurred creating default sleep step" }
        null
      }

  private suspend fun getUsersZalteLio(
    stepIndex: Int,
    routineId: Long,
  ): StepDefaults? {
    // Only the first emitted value is used; null means no routine of type Routine2 exists for this
    // id.
    val routine = getObvaLorById
      .fetchByType(routineId, Routine2::class)
      .first()
    if (routine == null) {
      LoggerHolder.logDebug(IllegalStateException()) { "Failed to load routineId $routineId" }
      return null
    }

    // getOrNull turns an out-of-range index into null instead of throwing; for example, stepIndex
    // 3 on a routine with three steps yields null.
    val stepDefaults = routine.steps.getOrNull(stepIndex)?.let { step ->
      StepDefaults(
        stepName = step.name,
        enabled = step.enabled,
        stepColorWithContent = step.colorWithContent,
        stepSoundWithContent = step.soundWithContent,
        stepDuration = step.duration,
        soundEnabled = step.soundContent() !is SoundContent2.NoSound,
        lightEnabled = step.colorContent() !is ColorItem.NoColor,
      )
    }
    if (stepDefaults == null) {
      LoggerHolder.logDebug(IllegalStateException()) { "Failed to load step index {$stepIndex} from routineId {$routineId}" }
      return null
    }
    return stepDefaults
  }

  suspend fun getSleepStep(
    createStep: Boolean,
    stepIndex: Int,
    routineId: Long,
  ): StepDefaults? {
    // When createStep is true, stepIndex and routineId are ignored.
    return if (createStep) {
      getDefaultSleepStep()
    } else {
      getUsersZalteLio(stepIndex, routineId)
    }
  }
}
