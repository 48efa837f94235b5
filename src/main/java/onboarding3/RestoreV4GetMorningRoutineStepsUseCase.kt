/*
 * Restores morning content in two ways. One method points an existing alarm's sunrise color and
 * sound at fetched items, and the other builds a one-step wake routine list from device defaults.
 * Both fetch by id through FetchSuperContent and keep each copied holder's other settings,
 * replacing only its content. Required items that come back null throw IllegalArgumentException.
 */
package onboarding3

import android.content.Context
import app.api.DeviceSettingsSource
import app.content.usecase.FetchSuperContent
import app.di4.R
import app.routine.Alarm
import app.routine.Step2
import app.routine.StepType
import co.vallenor.rest.domain.model.ColorItem
import co.vallenor.rest.domain.model.ContentId
import co.vallenor.rest.domain.model.SoundContent2
import co.vallenor.rest.domain.model.intrinsicDefaultDuration

class RestoreV4GetMorningRoutineStepsUseCase(
    private val appContext: Context,
    private val fetchSuperContent: FetchSuperContent,
    private val defaultStepRepository: DeviceSettingsSource,
) {
    suspend fun applyContentOn(
        alarm: Alarm,
        colorId: ContentId,
        soundId: ContentId,
    ): Alarm {
        val alarmSound = requireNotNull(
            fetchSuperContent.fetchContent(
                soundId,
                SoundContent2.BasicSound::class,
            ),
        ) {
            "Alarm sound must not be null"
        }
        // Fetched as the broad ColorItem type, so any subtype can come back, and its runtime type
        // decides sunriseEnabled below.
        val alarmColor = requireNotNull(fetchSuperContent.fetchContent(colorId, ColorItem::class)) {
            "Alarm color must not be null"
        }
        // Sunrise is enabled only when the alarm color is a ColorSeries.
        val synchronizedSunriseColor = alarm.sunriseColor.copy(
            content = alarmColor,
        )
        val synchronizedAlarmSound = alarm.alarmSound.copy(
            content = alarmSound,
        )
        // For example, a ColorSeries id yields sunriseEnabled true, while any other ColorItem
        // turns sunrise off even if the alarm had it on.
        return alarm.copy(
            sunriseEnabled = alarmColor is ColorItem.ColorSeries,
            sunriseColor = synchronizedSunriseColor,
            alarmSound = synchronizedAlarmSound,
        )
    }

    suspend fun getMorningRoutineSteps(
        channelId: ContentId,
        colorId: ContentId?,
    ): List<Step2> {
        val noColor = requireNotNull(
            fetchSuperContent.fetchContent(ColorItem.NO_COLOR_ID, ColorItem.NoColor::class),
        ) { "NoColor content must not be null" }
        return buildList {
            val wakeDefaults = requireNotNull(defaultStepRepository.getDefaultStep()) {
                "Wake step defaults must not be null"
            }
            // Fetched as any SoundContent2, unlike the bedtime steps, which ask for a specific
            // subtype.
            val morningStepSound = requireNotNull(
                fetchSuperContent.fetchContent(channelId, SoundContent2::class),
            ) {
                "Wake step sound must not be null"
            }
            // The color is optional here: a null colorId or a null fetch result both fall back to
            // noColor instead of failing.
            val morningColor = colorId?.let {
                fetchSuperContent.fetchContent(it, ColorItem::class)
            }

            add(
                Step2(
                    name = appContext.getString(R.string.wake_step_name),
                    enabled = wakeDefaults.enabled,
                    colorWithContent = wakeDefaults.stepColorWithContent.copy(
                        content = morningColor ?: noColor,
                    ),
                    soundWithContent = wakeDefaults.stepSoundWithContent.copy(
                        content = morningStepSound,
                    ),
                    duration = morningStepSound.intrinsicDefaultDuration(),
                    stepType = StepType.UNWIND,
                ),
            )
        }
    }
}
