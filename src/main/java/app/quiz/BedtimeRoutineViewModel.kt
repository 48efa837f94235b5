/*
 * Saves a bedtime routine as soon as the view model is created, and publishes the outcome through
 * result. The save first logs analytics and notifies amplify. It then reads the first scheduled
 * routine and builds an optional unwind step and an optional sleep step from the save params. It
 * merges them into either a fresh two-step list or the existing steps, and writes the routine
 * through createOrReplaceObvaLor. SUCCESS clears the pending screen flags for the steps that were
 * built and emits Success(true); every other result, or a caught exception, emits Error.
 */
package app.quiz

import com.github.pellafen.amplify.tracking.Amplify
import com.lornerel.rest.util.RHBPromptInteractionEvent
import android.app.Application
import analytics.bridge.MultiProviderAnalytics
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import app.analytics.RoutineType
import app.analytics.logRoutineSaved
import app.common.PlaybackDuration
import app.common.toRawValue
import app.content.usecase.FetchSuperContent
import app.events.ClearPendingEvent
import app.logging.Logger
import co.vallenor.util.extensions.rethrowCancellation
import app.routine.Routine2
import app.routine.Step2
import app.routine.StepColor2
import app.routine.StepSound2
import app.routine.StepType
import app.obvalor.CreateOrReplaceObvaLor
import app.obvalor.GetAllScheduledRoutinesUseCase
import app.obvalor.UpdateResult
import app.state.PremiumLoadState
import app.ui6.loadString
import co.vallenor.rest.domain.Product
import co.vallenor.rest.domain.model.ColorItem
import co.vallenor.rest.domain.model.ScreenFlag
import co.vallenor.rest.domain.model.SoundContent2
import com.lornerel.rest.R
import com.lornerel.rest.feature.quiz.BedtimeRoutineSaveParams
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * macAddress is copied into every routine this class saves, and product is used only for the
 * saved-routine analytics event.
 */
class BedtimeRoutineViewModel(
    private val stepParams: BedtimeRoutineSaveParams,
    private val amplify: Amplify,
    private val analyticsManager: MultiProviderAnalytics,
    private val createOrReplaceObvaLor: CreateOrReplaceObvaLor,
    private val getAllScheduledRoutinesUseCase: GetAllScheduledRoutinesUseCase,
    private val macAddress: String,
    private val product: Product,
    private val fetchSuperContent: FetchSuperContent,
    application: Application,
    private val clearPendingEvent: ClearPendingEvent,
) : AndroidViewModel(application) {

    /**
     * Starts as Loading, so observers see loading until saveBedtimeRoutine writes Success or
     * Error; only that method writes it, and callers get it read-only through result.
     */
    private val mutableResult = MutableStateFlow<PremiumLoadState<Boolean>>(PremiumLoadState.Loading)
    val result: StateFlow<PremiumLoadState<Boolean>> = mutableResult

    /**
     * Launching in viewModelScope runs the save once per view model instance and ties it to the
     * view model's lifetime.
     */
    init {
        viewModelScope.launch {
            saveBedtimeRoutine()
        }
    }

    /**
     * Returns null only when neither a wind-down sound nor a color was chosen. If one was chosen,
     * the other falls back to its default id and is still fetched. For example, windDownSoundId =
     * null and windDownColorId = 5 give soundId 19998 and colorId 5, so both are fetched.
     */
    private suspend fun buildWindDownStep(
        saveParams: BedtimeRoutineSaveParams,
        stepType: StepType
    ): Step2? {
        val soundId = saveParams.windDownSoundId
            ?: 19998L

        val whiteNoiseColorId = 9998L

        val colorId = saveParams.windDownColorId
            ?: whiteNoiseColorId

        // Both values left at their defaults: nothing to build
        if (soundId == 19998L && colorId == whiteNoiseColorId) {
            return null
        }

        // A missing sound or color throws here, and the runCatching in saveBedtimeRoutine turns
        // that into Error.
        val sound = fetchSuperContent
            .fetchById(soundId, SoundContent2::class)
            ?: throw IllegalArgumentException("Can't load sound")
        val color = fetchSuperContent
            .fetchById(colorId, ColorItem::class)
            ?: throw IllegalArgumentException("Can't load color")

        // The wind-down step runs for WindDownTimeouts.timeoutSeconds, with a fixed intensity of
        // 0.5 and a volume of 0.35 converted by toRawValue.
        return Step2(
            duration = PlaybackDuration.FiniteDuration(
                WindDownTimeouts.timeoutSeconds
            ),
            enabled = true,
            colorWithContent = StepColor2(
                content = color,
                intensity = toRawValue(0.5f),
            ),
            soundWithContent = StepSound2(
                content = sound,
                volume = toRawValue(0.35f),
            ),
            stepType = stepType,
            name = loadString(R.string.bedtime_step_unwind)
        )
    }

    /**
     * A sleep step exists only when soundIdSleep is not a default id per
     * SoundContent2.isDefaultId. Its color cannot be chosen: it is always ColorItem.SPECIAL_ID,
     * loaded through fetchContent rather than fetchById. The step has no time limit.
     */
    private suspend fun buildSleepStep(
        saveParams: BedtimeRoutineSaveParams,
        stepType: StepType
    ): Step2? {
        val soundId = saveParams.soundIdSleep
            .takeUnless { SoundContent2.isDefaultId(it) }
            ?: return null

        val sound = fetchSuperContent
            .fetchById(soundId, SoundContent2::class)
            ?: throw IllegalArgumentException("Sound not found")
        val color = fetchSuperContent
            .fetchContent(ColorItem.SPECIAL_ID, ColorItem::class)
            ?: throw IllegalArgumentException("Color not found")

        return Step2(
            duration = PlaybackDuration.IndefiniteDuration,
            enabled = true,
            colorWithContent = StepColor2(
                content = color,
            ),
            soundWithContent = StepSound2(
                content = sound,
                volume = toRawValue(0.3f),
            ),
            stepType = stepType,
            name = loadString(R.string.bedtime_step_sleep)
        )
    }

    private suspend fun saveBedtimeRoutine() {
        // Analytics and amplify run before runCatching, so they fire even when the save then
        // fails.
        analyticsManager.logRoutineSaved(
            product = product,
            routineType = RoutineType.ROUTINE,
        )

        amplify.notifyEventTriggered(RHBPromptInteractionEvent.USER_PERFORMED_SAVE_ON_DEVICE)

        runCatching {
            // Only the first emission, and within it only the first routine, is used; when none
            // exists the steps start empty.
            val existingRoutine = getAllScheduledRoutinesUseCase
                .invoke(Routine2::class).first()?.firstOrNull()

            val existingSteps = existingRoutine?.steps?.toMutableList() ?: mutableListOf()

            // Build steps
            val windDownStep = buildWindDownStep(stepParams, StepType.UNWIND)
            val sleepStep = buildSleepStep(stepParams, StepType.SLEEP)
            // With both steps built, the existing steps are dropped entirely. Otherwise every old
            // unwind step is replaced by the new one at the front, and every old sleep step by the
            // new one at the end. If neither step was built, the existing steps are saved
            // unchanged.
            val steps = if (windDownStep != null && sleepStep != null) {
                listOf(windDownStep, sleepStep)
            } else {
                if (windDownStep != null) {
                    existingSteps.removeAll(UnwindStepFilter)
                    existingSteps.add(index = 0, windDownStep)
                }
                if (sleepStep != null) {
                    existingSteps.removeAll(SleepStepFilter)
                    existingSteps.add(sleepStep)
                }

                existingSteps
            }
            // An id of 0 is used when no routine exists yet.
            val routine = Routine2(
                id = existingRoutine?.id ?: 0,
                name = "Bedtime Routine",
                active = false,
                enabled = true,
                steps = steps,
                displayOrder = 0,
                macAddress = macAddress,
            )

            val result = createOrReplaceObvaLor.createOrReplace(routine, true)
            when (result) {
                // Pending flags are cleared only on success, and only for the steps that were
                // actually built.
                UpdateResult.SUCCESS -> {
                    if (windDownStep != null) {
                        clearPendingEvent(ScreenFlag.RESTORE_UNWIND_STEP_QUIZ)
                    }
                    if (sleepStep != null) {
                        clearPendingEvent(ScreenFlag.RESTORE_SLEEP_STEP_QUIZ)
                    }
                    mutableResult.value = PremiumLoadState.Success(true)
                }
                // Every non-success result maps to the same Error, so its detail is not exposed
                // through result.
                UpdateResult.MINIMUM_ENABLED_LIMIT,
                UpdateResult.MAX_STEPS_ENABLED,
                UpdateResult.OVERLAPPING_STEPS,
                UpdateResult.REQUIRES_STOPPING,
                UpdateResult.TIMEOUT,
                UpdateResult.UNKNOWN_ERROR,
                UpdateResult.ZERO_LENGTH_ROUTINE_NAME -> {
                    mutableResult.value = PremiumLoadState.Error()
                }
            }
        }.rethrowCancellation().exceptionOrNull()?.let { error ->
            Logger.logDebug(error) { "Error creating routine" }
            mutableResult.value = PremiumLoadState.Error()
        }
    }

    /**
     * These predicates are passed to removeAll, which removes every step of the matching type,
     * duplicates included.
     */
    private object UnwindStepFilter : (Step2) -> Boolean {
        override fun invoke(step: Step2) = step.stepType == StepType.UNWIND
    }

    private object SleepStepFilter : (Step2) -> Boolean {
        override fun invoke(step: Step2) = step.stepType == StepType.SLEEP
    }
}
