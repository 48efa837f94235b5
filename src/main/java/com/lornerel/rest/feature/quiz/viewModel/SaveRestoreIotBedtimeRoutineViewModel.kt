/*
 * Builds a bedtime routine from the save params as soon as the view model is created, stores it as
 * the single scheduled routine, and reports the outcome through state. The init block launches
 * saveBedtimeRoutine, which fetches the existing routine and builds a wind-down step and a sleep
 * step from fetched content. It merges each step with the existing one, saves through
 * createOrReplaceObvaLor, and on success clears the matching restore events. mutableState is the
 * only shared state, and only saveBedtimeRoutine writes it.
 */
package com.lornerel.rest.feature.quiz.viewModel

import com.github.pellafen.amplify.tracking.Amplify
import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import co.vallenor.android.utils.extensions.getString
import co.vallenor.rest.domain.HBProduct
import co.vallenor.rest.domain.model.ColorItem
import co.vallenor.rest.domain.model.PendingOneTimeEvent
import co.vallenor.rest.domain.model.SoundContent2
import co.vallenor.rest.domain.model.data.MomentSteps
import app.routine.Routine2
import co.vallenor.rest.domain.model.data.StepType
import co.vallenor.rest.usecase.content.FetchSuperContent
import co.vallenor.rest.usecase.events.ClearPendingEvent
import co.vallenor.rest.usecase.logging.RoutineType
import co.vallenor.rest.usecase.logging.postLogs
import co.vallenor.rest.usecase.obvalor.CreateOrReplaceObvaLor
import app.obvalor.GetAllScheduledRoutinesUseCase
import co.vallenor.rest.usecase.obvalor.RoutineResult
import co.vallenor.util.extensions.rethrowCancellation
import com.lornerel.rest.R
import com.lornerel.rest.analytics.AnalyticsManager
import com.lornerel.rest.feature.quiz.BedtimeRoutineSaveParams
import app.state.PremiumLoadState
import com.lornerel.rest.util.RHBPromptInteractionEvent
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import logging.AppLogger
import prompt.PromptTracker
import app.routine.StepColor2
import app.routine.StepSound2
import app.routine.Step2
import app.common.toRawValue
import settings.LightColor
import app.common.PlaybackDuration

/**
 * Uses [BedtimeRoutineSaveParams] to create a new bedtime routine in the IOT
 * bedtime routine enabled mode to be synced with [product].
 *
 * @param stepParams represents the data needed to build a wind-down step and a sleep step, combined
 * to build the bedtime routine.
 */
class SaveRestoreIotBedtimeRoutineViewModel(
    private val stepParams: BedtimeRoutineSaveParams,
    private val amplify: Amplify,
    private val analyticsManager: AnalyticsManager,
    private val createOrReplaceObvaLor: CreateOrReplaceObvaLor,
    private val getAllScheduledRoutinesUseCase: GetAllScheduledRoutinesUseCase,
    private val macAddress: String,
    private val product: HBProduct,
    private val fetchSuperContent: FetchSuperContent,
    application: Application,
    private val clearPendingEvent: ClearPendingEvent
) : AndroidViewModel(application) {

    /**
     * Starts as Idle and is set exactly once, to Success(true) or Failure, when the single save
     * attempt ends; no loading state is emitted in between.
     */
    private val mutableState = MutableStateFlow<PremiumLoadState<Boolean>>(PremiumLoadState.Idle)

    val state: StateFlow<PremiumLoadState<Boolean>> = mutableState

    /**
     * The save runs once per instance, at construction, inside viewModelScope, so it is bound to
     * this view model's lifetime.
     */
    init {
        viewModelScope.launch {
            saveBedtimeRoutine()
        }
    }

    private suspend fun saveBedtimeRoutine() {
        analyticsManager.postLogs(
            product,
            rType = RoutineType.ROUTINE
        )

        // Analytics and the prompt event are sent before any save work, so they are recorded even
        // when the save later fails.
        amplify.notifyEventTriggered(RHBPromptInteractionEvent.USER_PERFORMED_SAVE_ON_DEVICE)

        // Any throw inside this block ends in onFailure, which logs and sets Failure; this
        // includes the IllegalArgumentException from either step builder when content can't be
        // fetched.
        runCatching {
            // Only a single bedtime routine is updated; fetch the existing one so it can be replaced.
            val bedtimeObvaLor: Routine2? =
                getAllScheduledRoutinesUseCase(Routine2::class).first()?.firstOrNull()

            // Either builder may return null, meaning that part of the existing routine is kept.
            val windDownStep = buildWindDownStep(stepParams, StepType.UNWIND)
            val sleepStep = buildSleepStep(stepParams, StepType.SLEEP)

            // If no wind-down step was built, keep the existing routine's wind-down steps.
            val unwindSteps =
                windDownStep?.let {
                    // With no built step and no existing routine this resolves to an empty list,
                    // so a routine can be saved with no wind-down steps.
                    listOf(it)
                } ?: bedtimeObvaLor?.unwindSteps ?: emptyList()

            // If no sleep step was built, keep the existing routine's sleep steps.
            val sleepSteps =
                sleepStep?.let {
                    listOf(it)
                } ?: bedtimeObvaLor?.sleepSteps ?: emptyList()

            val momentSteps = MomentSteps(
                unwindSteps = unwindSteps,
                sleepSteps = sleepSteps
            )

            // Reusing the fetched routine's id targets it for replacement; when none was found,
            // the id is 0L.
            val routine = Routine2(
                id = bedtimeObvaLor?.id ?: 0L,
                name = "Bedtime Routine",
                displayOrder = 0,
                active = true,
                enabled = true,
                macAddress = macAddress,
                momentSteps = momentSteps
            )

            val saveResult =
                createOrReplaceObvaLor.saveRoutine(routine, true)

            // Any result other than SucceededResult sets Failure without throwing, and leaves the
            // restore events pending.
            if (saveResult is RoutineResult.SucceededResult) {
                // If we created a step for these, make sure that the corresponding
                // restore events are cleared.
                windDownStep?.let {
                    clearPendingEvent.clearEvents(PendingOneTimeEvent.RESTORE_UNWIND_STEP_QUIZ)
                }
                sleepStep?.let {
                    clearPendingEvent.clearEvents(PendingOneTimeEvent.RESTORE_SLEEP_STEP_QUIZ)
                }
                mutableState.value = PremiumLoadState.Success(true)
            } else {
                mutableState.value = PremiumLoadState.Failure()
            }
        }.rethrowCancellation().onFailure {
            AppLogger.e(it) { "Error creating routine" }
            mutableState.value = PremiumLoadState.Failure()
        }
    }

    /**
     * Returns null when soundIdSleep is the no-sound id. Otherwise it fetches the sound by id and
     * the default color by key, throwing if either is missing, and builds a step at volume 0.3
     * with untimed light.
     */
    private suspend fun buildSleepStep(steps: BedtimeRoutineSaveParams, type: StepType) =
        steps.soundIdSleep.takeIf { !SoundContent2.isNoSoundId(it) }?.let { soundId ->

            val sound = fetchSuperContent.fetchContent(soundId, SoundContent2::class)
                ?: throw IllegalArgumentException("Sound not found")

            val color = fetchSuperContent.fetchContentByKey(ColorItem.defaultKey(), ColorItem::class)
                ?: throw IllegalArgumentException("Color not found")

            Step2(
                getString(R.string.bedtime_step_sleep),
                active = true,
                sound = StepSound2(
                    volume = toRawValue(0.3f),
                    content = sound
                ),
                color = StepColor2(
                    content = color
                ),
                light = PlaybackDuration.Untimed,
                type = type
            )
        }

    /**
     * Returns null only when both ids are missing or equal their fallback ids; an explicitly
     * passed fallback id counts the same as null. Example: windDownSoundId null and
     * windDownColorId 42 give soundId 19998 and colorId 42, so a step is built and sound 19998 is
     * fetched.
     */
    private suspend fun buildWindDownStep(steps: BedtimeRoutineSaveParams, type: StepType): Step2? {
        // Fallback ids used when no wind-down sound or color was chosen.
        val soundId: Long = steps.windDownSoundId ?: 19998L
        val colorId: Long = steps.windDownColorId ?: 9998L

        if (soundId == 19998L && colorId == 9998L) {
            return null
        }

        val sound = fetchSuperContent.fetchContent(soundId, SoundContent2::class)
            ?: throw IllegalArgumentException("Can't load sound")

        // Unlike the sleep step, the color here is fetched by id rather than by the default key.
        val color = fetchSuperContent.fetchContent(colorId, ColorItem::class)
            ?: throw IllegalArgumentException("Can't load color")

        // The wind-down step uses volume 0.35, a color intensity of 0.5, and a finite light
        // duration taken from LightColor.defaultValue().
        return Step2(
            getString(R.string.bedtime_step_unwind),
            active = true,
            sound = StepSound2(
                volume = toRawValue(0.35f),
                content = sound
            ),
            color = StepColor2(
                intensity = toRawValue(0.5f),
                content = color
            ),
            light = PlaybackDuration.FiniteDuration(
                LightColor.defaultValue()
            ),
            type = type
        )
    }
}
