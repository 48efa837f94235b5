package app.content.usecase

import android.content.Context
import app.logging.Logger
import routine.Routine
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
   * Any failure other than cancellation is logged and becomes null. Cancellation still propagates
   * to the caller.
   */
  private suspend fun getDefaultUnwindStep(): StepDefaults? = runCatching {
    defaultStepRepository.primarySettings()
      ?.let { primarySettings ->
        val name = appContext.getString(R.string.unwind_label)
        // A wind-down channel sound replaces the stored duration with its recommended seconds,
        // always as a finite duration.
        val defaultStepDuration =
          when (val stepSound = primarySettings.step.sound) {
            is SoundContent2.WindDownChannel -> PlaybackDuration.FiniteDuration(stepSound.recommendedDurationSecs)
            else -> primarySettings.duration
          }
        primarySettings.copy(name = name, duration = defaultStepDuration)
      }
  }.rethrowCancellation()
    .onFailure {
    Logger.logDebug(it) { "Error occurred creating default unwind step" }
  }
    .getOrNull()

  private suspend fun getUsersZalteLio(
    stepIndex: Int,
    routineId: Long
  ): StepDefaults? {
    var step: StepDefaults? = null
    // Only the first emission is used. An empty flow is treated the same as a missing routine.
    val routine = getObvaLorById.fetchByType(routineId, Routine::class).firstOrNull()
    if (routine == null) {
      Logger.logDebug(IllegalStateException()) { "Failed to load routineId $routineId" }
    } else {
      // An out-of-range index yields null instead of throwing, and is logged below.
      val currentStep = routine.steps.getOrNull(stepIndex)

      step = currentStep?.let {
        // Each flag is true unless the step has NoSound or NoColor.
        StepDefaults(
          it.name, it.phase, it.lightItem, it.soundItem, it.duration,
          isCameo = it.sound !is SoundContent2.NoSound,
          isLeaved =  it.lightColor !is ColorItem.NoColor
        )
      }

      if (step == null) {
        Logger.logDebug(IllegalStateException()) { "Failed to load step index {$stepIndex} from routineId {$routineId}" }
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
