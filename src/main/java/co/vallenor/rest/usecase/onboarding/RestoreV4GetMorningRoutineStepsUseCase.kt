/*
 * Builds onboarding alarm and routine data from fetched content. One method copies a looked-up
 * sound and color onto an existing Alarm. The other builds a one-step routine list from the stored
 * wake-step defaults. Both fetch content by id and target type through FetchSuperContent, and
 * throw IllegalArgumentException when required content is absent.
 */
package co.vallenor.rest.usecase.onboarding

import android.content.Context
import co.vallenor.rest.domain.model.ColorItem
import co.vallenor.rest.domain.model.ContentId
import co.vallenor.rest.domain.model.SoundContent2
import app.routine.Alarm
import co.vallenor.rest.domain.model.data.StepType
import co.vallenor.rest.domain.model.toSoundChannelId
import co.vallenor.rest.domain.repository.DefaultStepRepository
import co.vallenor.rest.usecase.OnboardingStrings
import co.vallenor.rest.usecase.content.FetchSuperContent
import app.routine.Step2

class RestoreV4GetMorningRoutineStepsUseCase(
    private val appContext: Context,
    private val fetchSuperContent: FetchSuperContent,
    private val defaultStepRepository: DefaultStepRepository,
) {
    /**
     * Both lookups must succeed before anything is copied. Sunrise is enabled only when the
     * fetched color is a ColorItem.ColorSeries, so any other ColorItem turns it off.
     */
    suspend fun applyContentOn(alarm: Alarm, colorId: ContentId, soundId: ContentId): Alarm {
        val sound = fetchSuperContent.fetchContent(
            contentId = soundId,
            toType = SoundContent2.BasicSound::class,
        ) ?: throw IllegalArgumentException("Alarm sound must not be null")
        val color = fetchSuperContent.fetchContent(
            contentId = colorId,
            toType = ColorItem::class,
        ) ?: throw IllegalArgumentException("Alarm color must not be null")
        val colorSetting = alarm.sunriseColor.copy(
            color = color,
        )
        val soundSetting = alarm.alarmSound.copy(
            sound = sound,
        )
        return alarm.copy(
            sunriseEnabled = color is ColorItem.ColorSeries,
            sunriseColor = colorSetting,
            alarmSound = soundSetting,
        )
    }

    suspend fun getMorningRoutineSteps(
        channelId: ContentId,
        colorId: ContentId?
    ): List<Step2> {
        // This is fetched before the list is built, so a missing NoColor entry makes the call
        // throw even when colorId is given.
        val defaultColor = fetchSuperContent.fetchContent(
            contentId = ColorItem.defaultContentId(),
            toType = ColorItem.NoColor::class,
        ) ?: throw IllegalArgumentException("NoColor content must not be null")
        return buildList {
            val routineDefaults = defaultStepRepository.getWakeStepDefaults()
                ?: throw IllegalArgumentException("Wake step defaults must not be null")
            val wakeSound = fetchSuperContent.fetchContent(
                contentId = channelId,
                toType = SoundContent2::class,
            ) ?: throw IllegalArgumentException("Wake step sound must not be null")
            // If colorId is null, or its fetch returns null, the step uses defaultColor instead of
            // throwing.
            val color = colorId?.let {
                fetchSuperContent.fetchContent(
                    contentId = it,
                    toType = ColorItem::class,
                )
            }
            // The result always holds exactly one step of type StepType.UNWIND. Its time, color
            // setting and sound setting come from the stored defaults, with only the color and
            // sound replaced. Its channel id is derived from the fetched wake sound.
            add(
                element = Step2(
                    displayName = appContext.getString(OnboardingStrings.wakeStepName),
                    timeStringHHmm = routineDefaults.timeString,
                    alarmColorSetting = routineDefaults.sunriseColor.copy(
                        color = color ?: defaultColor,
                    ),
                    alarmSoundSetting = routineDefaults.alarmSound.copy(
                        sound = wakeSound,
                    ),
                    soundChannelId = wakeSound.toSoundChannelId(),
                    type = StepType.UNWIND,
                )
            )
        }
    }
}
