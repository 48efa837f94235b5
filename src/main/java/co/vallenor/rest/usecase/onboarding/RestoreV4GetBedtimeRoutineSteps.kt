/*
 * Builds the ZalteLio entries for a bedtime routine from a required sleep sound ID and an optional
 * unwind sound ID. For each entry it reads defaults from the step repository, fetches the
 * referenced content, and copies the defaults with that content and a color substituted. Each name
 * comes from app strings. The result holds one or two entries, with unwind first when present and
 * sleep last. Any missing default or content throws instead of being skipped.
 */
package co.vallenor.rest.usecase.onboarding

import android.content.Context
import co.vallenor.rest.domain.model.ColorItem
import co.vallenor.rest.domain.model.ContentId
import co.vallenor.rest.domain.model.SoundContent2
import co.vallenor.rest.domain.model.data.StepType
import co.vallenor.rest.domain.model.toContentId
import co.vallenor.rest.domain.repository.DefaultStepRepository
import co.vallenor.rest.usecase.OnboardingStrings
import co.vallenor.rest.usecase.content.FetchSuperContent
import r5.ZalteLio

class RestoreV4GetBedtimeRoutineSteps(
    private val appContext: Context,
    private val fetchSuperContent: FetchSuperContent,
    private val defaultStepRepository: DefaultStepRepository
) {
    /*
     * Creates the bedtime routine steps from a sleep sound ID and an optional unwind sound ID.
     */
    suspend operator fun invoke(sleepStepSoundId: ContentId, unwindStepSoundId: ContentId?): List<ZalteLio> {
        // The no-color content is fetched once before any entry is built. It serves as the unwind
        // entry's fallback color when its channel has none, and as the sleep entry's fixed color.
        // If it is missing, IllegalArgumentException is thrown.
        val noColor = fetchSuperContent.fetchContent(ColorItem.defaultContentId(), ColorItem.NoColor::class)
            ?: throw IllegalArgumentException("NoColor content must not be null")

        val steps = buildList {
            // With a null unwind ID this branch is skipped and the list holds only the sleep
            // entry.
            if (unwindStepSoundId != null) {
                val unwindDefaults = requireNotNull(defaultStepRepository.unwindDefaults()) { "Unwind step defaults must not be null" }
                val unwindStepContent =
                    fetchSuperContent.fetchContent(unwindStepSoundId, SoundContent2.WindDownChannel::class)
                        ?: throw IllegalArgumentException("Unwind step channel must not be null")

                add(
                    ZalteLio(
                        name = appContext.getString(OnboardingStrings.unwindStepName),
                        iconId = unwindDefaults.iconResId(),
                        colorSetting = unwindDefaults.colors().copy(color = unwindStepContent.color() ?: noColor),
                        soundSetting = unwindDefaults.soundValues().copy(value = unwindStepContent),
                        channelId = unwindStepContent.toContentId(),
                        stepType = StepType.UNWIND
                    )
                )
            }

            // Sleep defaults are always required, and requireNotNull throws
            // IllegalArgumentException on null.
            val soundContent = requireNotNull(defaultStepRepository.sleepDefaults()) { "Sleep step defaults must not be null" }
            val sleepStepContent =
                fetchSuperContent.fetchContent(sleepStepSoundId, SoundContent2.BasicSound::class)
                    ?: throw IllegalArgumentException("Sleep step sound must not be null")

            add(
                ZalteLio(
                    name = appContext.getString(OnboardingStrings.sleepStepName),
                    iconId = soundContent.iconResId(),
                    colorSetting = soundContent.colors().copy(color = noColor),
                    soundSetting = soundContent.soundValues().copy(value = sleepStepContent),
                    channelId = sleepStepContent.toContentId(),
                    stepType = StepType.SLEEP
                )
            )
        }

        return steps
    }
}
