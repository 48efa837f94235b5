/*
 * Builds the step settings used when editing an unwind step, either as a fresh default or as a
 * copy of an existing step in a routine. getUnwindStep picks the path from createStep. The default
 * path reads the device default step, renames it with the unwind label and may swap in a
 * channel-specific duration. The edit path loads the routine, takes the step at stepIndex and maps
 * it into StepDefaults. Either path returns null when nothing can be built and logs the cause at
 * debug level.
 */
package app.content.usecase

import android.content.Context
import app.logging.LoggerHolder
import app.routine.Routine2
import app.routine.StepDefaults
import app.api.DeviceSettingsSource
import app.obvalor.ScheduleRoutineQuery
import co.vallenor.rest.domain.model.SoundContent2
import co.vallenor.rest.domain.model.ColorItem
import kotlinx.coroutines.flow.firstOrNull
import app.common.PlaybackDuration
import co.vallenor.util.extensions.rethrowCancellation
import app.R

class GetEditUnwindStep(
  private val appContext: Context,
  private val getObvaLorById: ScheduleRoutineQuery,
  private val defaultStepRepository: DeviceSettingsSource
) {

  /**
   * Any failure becomes null after being logged, except coroutine cancellation, which is rethrown
   * so the caller's scope still stops.
   */
  private suspend fun getDefaultUnwindStep(): StepDefaults? = runCatching {
    defaultStepRepository.getDefaultStep()
      ?.let { defaultStep ->
        val name = appContext.getString(R.string.unwind_label)
        // A wind-down channel sound with recommendedDurationSecs of 900 gives FiniteDuration(900),
        // replacing the stored stepDuration; any other sound keeps the stored duration.
        val defaultStepDuration =
          when (val stepSound = defaultStep.stepSoundWithContent.content) {
            is SoundContent2.WindDownChannel -> PlaybackDuration.FiniteDuration(stepSound.recommendedDurationSecs)
            else -> defaultStep.stepDuration
          }
        defaultStep.copy(stepName = name, stepDuration = defaultStepDuration)
      }
  }.rethrowCancellation()
    .onFailure {
    LoggerHolder.logDebug(it) { "Error occurred creating default unwind step" }
  }
    .getOrNull()

  private suspend fun getUsersZalteLio(
    stepIndex: Int,
    routineId: Long
  ): StepDefaults? {
    var step: StepDefaults? = null
    // Only the first emission of the query flow is used, and an empty flow yields null. Unlike the
    // default path, exceptions here are not caught.
    val routine = getObvaLorById.fetchByType(routineId, Routine2::class).firstOrNull()
    if (routine == null) {
      LoggerHolder.logDebug(IllegalStateException()) { "Failed to load routineId $routineId" }
    } else {
      // getOrNull turns a negative or out-of-range index into null instead of throwing, which
      // leads to the log below.
      val currentStep = routine.steps.getOrNull(stepIndex)

      step = currentStep?.let {
        StepDefaults(
          stepName = it.name,
          enabled = it.enabled,
          stepColorWithContent = it.colorWithContent,
          stepSoundWithContent = it.soundWithContent,
          stepDuration = it.duration,
          soundEnabled = it.soundContent() !is SoundContent2.NoSound,
          lightEnabled = it.colorContent() !is ColorItem.NoColor
        )
      }

      if (step == null) {
        LoggerHolder.logDebug(IllegalStateException()) { "Failed to load step index {$stepIndex} from routineId {$routineId}" }
      }
    }
    return step
  }

  suspend fun getUnwindStep(
    createStep: Boolean,
    stepIndex: Int,
    routineId: Long
  ) = if (createStep) {
    getDefaultUnwindStep()
  } else {
    getUsersZalteLio(stepIndex, routineId)
  }
}
