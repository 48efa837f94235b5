/*
 * Builds the bedtime routine step list from device defaults and fetched content: an optional
 * unwind step, then a sleep step. Each step copies its default color and sound holders, swaps in
 * the fetched content, and takes its duration from its sound. Any missing default or content fails
 * through requireNotNull with an IllegalArgumentException, so a caller gets either the full list
 * or an exception.
 */
package onboarding3

import android.content.Context
import app.api.DeviceSettingsSource
import app.content.usecase.FetchSuperContent
import app.di4.R
import app.routine.Step2
import app.routine.StepType
import co.vallenor.rest.domain.model.ColorItem
import co.vallenor.rest.domain.model.ContentId
import co.vallenor.rest.domain.model.SoundContent2
import co.vallenor.rest.domain.model.intrinsicDefaultDuration

class RestoreV4GetBedtimeRoutineSteps(
    private val appContext: Context,
    private val fetchSuperContent: FetchSuperContent,
    private val defaultStepRepository: DeviceSettingsSource,
) {
    suspend operator fun invoke(
        sleepStepSoundId: ContentId,
        unwindStepSoundId: ContentId?,
    ): List<Step2> {
        // Fetched before the steps because it is both the unwind color fallback and the sleep
        // step's fixed color; it is loaded even when there is no unwind step.
        val noColor = requireNotNull(
            fetchSuperContent.fetchContent(ColorItem.NO_COLOR_ID, ColorItem.NoColor::class),
        ) { "NoColor content must not be null" }
        return buildList {
            // A null unwind id leaves only the sleep step in the list, and the unwind defaults are
            // then never read.
            if (unwindStepSoundId != null) {
                val unwindDefaults = requireNotNull(defaultStepRepository.getUnwindStepDefaults()) {
                    "Unwind step defaults must not be null"
                }
                val unwindStepSound = requireNotNull(
                    fetchSuperContent.fetchContent(unwindStepSoundId, SoundContent2.WindDownChannel::class),
                ) {
                    "Unwind step channel must not be null"
                }
                add(
                    Step2(
                        name = appContext.getString(R.string.unwind_step_name),
                        enabled = unwindDefaults.enabled,
                        colorWithContent = unwindDefaults.stepColorWithContent.copy(
                            content = unwindStepSound.recommendedColor ?: noColor,
                        ),
                        soundWithContent = unwindDefaults.stepSoundWithContent.copy(
                            content = unwindStepSound,
                        ),
                        duration = unwindStepSound.intrinsicDefaultDuration(),
                        stepType = StepType.UNWIND,
                    ),
                )
            }

            // The sleep step is added last, so it always ends the list, with or without an unwind
            // step.
            val sleepDefaults = requireNotNull(defaultStepRepository.getSleepStepDefaults()) {
                "Sleep step defaults must not be null"
            }
            val sleepSound = requireNotNull(
                fetchSuperContent.fetchContent(sleepStepSoundId, SoundContent2.BasicSound::class),
            ) {
                "Sleep step sound must not be null"
            }
            add(
                Step2(
                    name = appContext.getString(R.string.sleep_step_name),
                    enabled = sleepDefaults.enabled,
                    colorWithContent = sleepDefaults.stepColorWithContent.copy(content = noColor),
                    soundWithContent = sleepDefaults.stepSoundWithContent.copy(
                        content = sleepSound,
                    ),
                    duration = sleepSound.intrinsicDefaultDuration(),
                    stepType = StepType.SLEEP,
                ),
            )
        }
    }
}
