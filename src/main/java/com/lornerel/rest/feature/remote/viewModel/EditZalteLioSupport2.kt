package com.lornerel.rest.feature.remote.viewModel

import app.common.PlaybackDuration
import app.common.toPercentage
import app.common.toSliderValue
import app.device.settings.ContentSelectionState
import app.device.settings.EditFormScreenViewState
import app.device.settings.EditFormState
import app.device.settings.EditStepType
import app.device.settings.SaveActionButton
import app.device.settings.SaveState
import app.display.createPainter
import app.editform.EditFormHero
import app.editform.EditFormItem
import app.editform.EditFormSlider
import app.notification.InlineNotificationType
import app.routine.Step2
import app.routine.StepColor2
import app.routine.StepSound2
import app.routine.StepType
import co.vallenor.rest.domain.model.content.EditPhaseType
import app.ui5.ConsumableEvent
import app.ui5.ImageSource2
import app.ui5.StringSource
import app.ui5.StringSource.Companion.duration
import app.ui5.StringSource.Companion.empty
import app.ui5.StringSource.Companion.literal
import app.ui5.StringSource.Companion.quantity
import app.ui5.StringSource.Companion.resource
import co.vallenor.rest.domain.model.ColorItem
import co.vallenor.rest.domain.model.ContentId
import co.vallenor.rest.domain.model.LengthMode
import co.vallenor.rest.domain.model.SoundContent2
import co.vallenor.rest.domain.model.contentIdsMatch
import co.vallenor.rest.domain.model.resolvedId
import com.lornerel.rest.R
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlin.time.Duration.Companion.minutes
import kotlin.time.Duration.Companion.seconds

/**
 * 30 minutes is 1800 seconds.
 */
private val defaultLightDuration: PlaybackDuration.FiniteDuration =
    PlaybackDuration.FiniteDuration(30.minutes.inWholeSeconds.toInt())

private fun gettingStartedMoment(stepType: EditStepType): InlineNotificationType? =
    when (stepType) {
        EditStepType.MORNING_ROUTINE_STEP -> InlineNotificationType.EDIT_MORNING_MOMENT_GETTING_STARTED
        // Only the morning routine step has a getting-started notification.
        EditStepType.WAKE,
        EditStepType.SLEEP,
        EditStepType.WAKE_BEACON,
        EditStepType.BED_BEACON,
        EditStepType.BEDTIME_ROUTINE_STEP,
        EditStepType.ALARM,
        EditStepType.FLEX,
        EditStepType.PROGRAM,
        EditStepType.FAVORITE,
        EditStepType.CUE -> null
    }

private fun brightnessSlider(
    isSliderVisible: Boolean,
    initialIntensity: Int,
    onChange: (Float) -> Unit,
): EditFormSlider =
    EditFormSlider(
        isSliderVisible = isSliderVisible,
        labelResource = resource(R.string.brightness),
        percentageResource = resource(R.string.percentage_display, initialIntensity.toPercentage()),
        sliderValue = initialIntensity.toSliderValue(),
        onSliderValueChange = onChange,
    )

private fun volumeSlider(
    isSliderVisible: Boolean,
    initialVolume: Int,
    onChange: (Float) -> Unit,
): EditFormSlider =
    EditFormSlider(
        isSliderVisible = isSliderVisible,
        labelResource = resource(R.string.volume),
        percentageResource = resource(R.string.percentage_display, initialVolume.toPercentage()),
        sliderValue = initialVolume.toSliderValue(),
        onSliderValueChange = onChange,
    )

// Falls back to the default sound id when sound is disabled.
private fun soundIdOrDefault(
    id: Long,
    soundEnabled: Boolean,
) = if (soundEnabled) id else null ?: 19998L

@Suppress("LongParameterList")
private fun createColorSelectionState(
    color: StepColor2?,
    sound: SoundContent2?,
    noSound: SoundContent2?,
    isMorningContent: Boolean,
) = EditFormHero(
    title = resource(R.string.current),
    subTitle =
        when {
            // A selected sound's title takes priority over the color's title.
            sound != null -> literal(sound.title)
            color != null -> literal(color.content.title)
            else -> resource(R.string.none_selected)
        },
    mediaUri =
        if (sound == null) {
            // Morning content with no sound shows the spectrum drawable instead of the no-sound
            // artwork.
            if (isMorningContent) {
                ImageSource2.fromDrawable(R.drawable.ic_spectrum)
            }
            else {
                // Throws a NullPointerException when there is no sound, the content is not morning
                // content and noSound is null.
                ImageSource2.fromContent(noSound!!.action)
            }
        }
        else {
            ImageSource2.fromContent(sound.action)
        },
    rgbColor = color?.let { createPainter(it, true) },
)

private fun combineViewState(
    navigationEventsFlow: Flow<ConsumableEvent<ViewEvent>>,
    editFormComponentsFlow: Flow<List<EditFormItem>>,
    savingStatusFlow: Flow<SaveState>,
    state: Flow<EditFormState>,
    productName: String,
    appBarTitle: StringSource,
    onSave: () -> Unit,
): Flow<EditFormScreenViewState> =
    combine(
        navigationEventsFlow,
        editFormComponentsFlow,
        savingStatusFlow,
        state,
    ) { navigationEvent, editFormComponents, savingStatus, combinedState ->
        EditFormScreenViewState(
            appBarTitle = appBarTitle,
            header = literal(productName),
            isDeviceConnected = false,
            saveActionButton =
                SaveActionButton(
                    isEnabled = savingStatus == SaveState.None,
                    title = resource(R.string.save),
                    onClick = onSave,
                ),
            savingStatus = savingStatus,
            previewLabel = resource(R.string.preview_on, productName),
            alertMessages = combinedState.alertMessages.onFailure,
            operationResults = combinedState.alertMessages.onSuccess,
            components = editFormComponents,
            navigationEvent = navigationEvent,
        )
    }

private fun stepTypeForPhase(editPhaseType: EditPhaseType): StepType =
    when (editPhaseType) {
        EditPhaseType.SLEEP -> StepType.SLEEP
        EditPhaseType.UNWIND -> StepType.UNWIND
        // Morning routine edits are saved as UNWIND steps; there is no separate step type for
        // them.
        EditPhaseType.MORNING_ROUTINE -> StepType.UNWIND
        // Any other phase throws IllegalStateException, so callers must only pass SLEEP, UNWIND or
        // MORNING_ROUTINE.
        EditPhaseType.WAKE_BEACON,
        EditPhaseType.ALARM,
        EditPhaseType.PROGRAM,
        EditPhaseType.FAVORITE,
        EditPhaseType.BED_BEACON,
        EditPhaseType.CUE,
        EditPhaseType.KID,
        ->
            error("Unsupported stepType for phase ${editPhaseType.name}")
    }

private fun durationCaption(
    sound: SoundContent2?,
    color: ColorItem?,
    step: InternalEditedStepState,
    editPhaseType: EditPhaseType,
): StringSource? {
    // Only wind-down channels of fixed length produce the fixed-length caption.
    val fixedChannel =
        (sound as? SoundContent2.WindDownChannel)
            ?.takeIf { it.channelType == LengthMode.FixedLength }
    val colorChannel = color as? ColorItem.ColorSeries
    return when {
        fixedChannel != null -> {
            val duration = fixedChannel.recommendedDurationSecs.seconds
            // The plural is chosen by whole minutes, truncated: a 90-second channel reads as 1
            // minute.
            quantity(
                R.plurals.fixed_length_step_duration_caption_plural,
                duration.inWholeMinutes.toInt(),
                duration.inWholeMinutes,
            )
        }
        colorChannel != null && step.isLightEnabled -> {
            val lightDuration =
                (if (step.durationComponentState.untilITap) step.lightDurationOverrideSeconds else step.durationComponentState.durationSecs).seconds
            val durationMinutes = duration(lightDuration, StringSource.ShortDurationFormat)
            // Other phases get an empty caption, not null.
            when (editPhaseType) {
                EditPhaseType.SLEEP -> resource(R.string.step_duration_with_sunset_sleep, durationMinutes)
                EditPhaseType.UNWIND -> resource(R.string.step_duration_with_sunset_unwind, durationMinutes)
                else -> empty()
            }
        }
        else -> null
    }
}

@Suppress("LongParameterList")
private suspend fun createColorWithContent(
    lightDurationOverrideSecs: Int,
    untilITap: Boolean,
    colorSelection: ColorSelectionInfo,
    intensity: Int,
    loadColor: suspend (ContentId) -> ColorItem?,
): StepColor2 {
    // Throws IllegalArgumentException when the color can't be loaded.
    val color =
        loadColor(colorSelection.color)
            ?: throw IllegalArgumentException("Color content couldn't be found for ${colorSelection.color}")
    // Only custom selections carry a white temperature and RGB color; content selections leave
    // both null.
    val custom = colorSelection as? ColorSelectionInfo.Custom
    return StepColor2(
        color = color,
        intensity = intensity,
        temperature = custom?.white,
        rgbColor = custom?.toRgbColor(),
        duration =
            PlaybackDuration.FiniteDuration(lightDurationOverrideSecs).takeIf {
                // The light duration is only set for color series in until-I-tap mode; otherwise
                // it stays null.
                untilITap && color is ColorItem.ColorSeries
            },
    )
}

private suspend fun createSoundWithContent(
    soundId: Long,
    intensity: Int,
    loadSound: suspend (Long) -> SoundContent2?,
): StepSound2 {
    val content =
        loadSound(soundId)
            ?: throw IllegalArgumentException("Sound Content couldn't be found for $soundId")
    return StepSound2(
        content = content,
        intensity = intensity,
    )
}

@Suppress("CyclomaticComplexMethod", "LongMethod")
private suspend fun InternalEditedStepState.toStep(
    stepType: StepType,
    contentSelection: ContentSelectionState,
): Step2 {
    // The selected sound is used only when its resolved id matches the requested id; otherwise the
    // fallback is used, and a null fallback makes the load throw.
    val sound =
        createSoundWithContent(soundIdOrDefault(soundId, isSoundEnabled), volume) { requestedSoundId ->
            contentSelection.sound
                ?.takeIf { sound ->
                    sound.contentId?.resolvedId == requestedSoundId
                } ?: contentSelection.fallbackSound
        }

    // A fixed-length wind-down channel ends the step when its track ends, ignoring the chosen
    // duration.
    val shouldEndWhenTrackEnds =
        (sound.content as? SoundContent2.WindDownChannel)
            ?.channelType == LengthMode.FixedLength

    // With light disabled, the step still gets a color, the black content item.
    return Step2(
        title = name,
        handlesWake = true,
        stepColor =
            createColorWithContent(
                lightDurationOverrideSecs = lightDurationOverrideSeconds,
                untilITap = durationComponentState.untilITap,
                colorSelection = if (isLightEnabled) colorSelection else ColorSelectionInfo.Content(ColorItem.black),
                intensity = brightness,
            ) { requestedColorId ->
                contentSelection.color
                    ?.takeIf { color ->
                        color.contentId?.let { contentIdsMatch(it, requestedColorId) } == true
                    } ?: contentSelection.fallbackColor
            },
        stepSound = sound,
        duration = if (shouldEndWhenTrackEnds) PlaybackDuration.TrackEndDuration else durationComponentState.playbackDuration,
        stepType = stepType,
    )
}
