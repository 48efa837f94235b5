package com.lornerel.rest.feature.remote.viewModel

import app.common.DaySchedule
import app.common.intToFraction
import app.common.toRawValue
import app.common.PlaybackDuration
import co.vallenor.rest.domain.model.ColorItem
import co.vallenor.rest.domain.model.ColorItem.CustomColor
import co.vallenor.rest.domain.model.ColorItem.ColorSeries
import co.vallenor.rest.domain.model.ColorItem.Color2
import co.vallenor.rest.domain.model.ColorItem.NoColor
import co.vallenor.rest.domain.model.ContentId
import co.vallenor.rest.domain.model.ContentIdConverter
import co.vallenor.rest.domain.model.SoundContent2
import app.routine.KidRoutine
import app.util.kotlin.localTimeOf
import com.lornerel.rest.feature.edit.configs.EditableParams
import com.lornerel.rest.feature.edit.configs.RoutineField
import com.lornerel.rest.feature.edit.support.componentSupport.ColorDescriptorMapper
import com.lornerel.rest.feature.edit.support.componentSupport.ColorSelectionInfo
import com.lornerel.rest.feature.edit.support.componentSupport.ScheduleComponentState
import kotlinx.datetime.LocalTime
import app.routine.StepColor2
import app.routine.StepSound2
import app.routine.Step2

/**
 * Content selections carry only the content, while Custom selections also supply the settings and
 * white level taken from the selection.
 */
fun ColorSelectionInfo.toColorState(colorContent: ColorItem): ColorState =
    when (this) {
        is ColorSelectionInfo.Content ->
            ColorState(content = colorContent)

        is ColorSelectionInfo.Custom ->
            ColorState(
                content = colorContent,
                settings = ColorDescriptorMapper.toColorSettings(this),
                white = this.white,
            )
    }

/**
 * The sound on/off mapping is inverted: keepPlayingSoundEnabled is the negation of the stored
 * keepPlaying, and toKidRoutine negates it back.
 */
fun KidRoutine.toEditedState(): EditPlaylistViewModel.InternalEditedState =
    EditPlaylistViewModel.InternalEditedState(
        id = id,
        scheduleState = this.buildScheduleState(),
        touchRingEnabled = isTouchRingEnabled,
        name,
        null,
        null,
        stepStates = steps.map { step ->
            val stepState = step.buildInternalStepState()
            stepState.copy(
                colorSelection = stepState.colorSelection,
                colorIntensity = stepState.colorIntensity,
                soundId = stepState.soundId,
                soundIntensity = stepState.soundIntensity,
                duration = step.duration,
            )
        },
    )

/**
 * With no stored schedule, scheduling is off, but the start time and days still get defaults so
 * turning the schedule on has values to show.
 */
private fun KidRoutine.buildScheduleState(): ScheduleComponentState =
    schedule?.let { schedule ->
        ScheduleComponentState(
            scheduledEnabled = true,
            sunlightStartTimeEnabled = false,
            startTime = schedule.startTime.toLocalTime(),
            startTimeEnabled = true,
            startTimeFeatureFlagEnabled = false,
            daysOfWeek = schedule.daysOfWeek.toBooleanList(),
        )
    } ?: ScheduleComponentState(
        scheduledEnabled = false,
        sunlightStartTimeEnabled = false,
        startTime = type.defaultStartTime(),
        startTimeEnabled = true,
        startTimeFeatureFlagEnabled = false,
        daysOfWeek = DaySchedule.default().toBooleanList(),
    )

/**
 * FLEX starts at 12:00, WAKE at 7:00 and SLEEP at 19:30.
 */
internal fun KidRoutine.RoutineType.defaultStartTime(): LocalTime = when (this) {
    KidRoutine.RoutineType.FLEX -> localTimeOf(hour = 12, minute = 0)
    KidRoutine.RoutineType.WAKE -> localTimeOf(hour = 7, minute = 0)
    KidRoutine.RoutineType.SLEEP -> localTimeOf(hour = 19, minute = 30)
}

/**
 * Sized color content is treated as a custom color. Every other color content is referenced by its
 * content id.
 */
private fun Step2.buildInternalStepState(): EditPlaylistViewModel.InternalStepEditedState =
    EditPlaylistViewModel.InternalStepEditedState(
        stepId = stepId,
        stepEnabled = stepEnabled,
        colorSelection = if (colorContent is CustomColor) {
            ColorSelectionInfo.Custom(
                settings = colorSetting.settings,
                white = colorSetting.white,
            )
        } else {
            ColorSelectionInfo.Content(
                colorId = colorContent.contentId(),
            )
        },
        colorIntensity = intToFraction(colorSetting.intensity),
        soundId = soundContent.contentId(),
        soundIntensity = intToFraction(soundSetting.volume),
        // Without a sound the step is named after its color
        soundName = if (soundContent is SoundContent2.NoSound) {
            // Sized content has no display name of its own, so it is shown as "Custom".
            if (colorContent is CustomColor) "Custom" else colorContent.displayName()
        } else {
            soundContent.displayName()
        },
        stepName = stepName.orEmpty(),
        duration = duration,
        keepPlayingSoundEnabled = !soundSetting.keepPlaying,
    )

/**
 * This when has no else branch, so a new color content subtype fails to compile here until it is
 * mapped.
 */
internal fun Step2.toStepState(): EditableParams.Step.StepState =
    EditableParams.Step.StepState(
        stepId,
        stepName.orEmpty(),
        when (colorSetting.content) {
            is ColorSeries,
            is Color2,
            is NoColor,
                -> ColorSelectionInfo.Content(
                colorId = colorSetting.content.contentId(),
            )

            is CustomColor -> ColorSelectionInfo.Custom(
                settings = colorSetting.settings,
                white = colorSetting.white,
            )
        },
        soundSetting.soundContent.contentId(),
        duration,
        intToFraction(soundSetting.volume),
        intToFraction(colorSetting.intensity),
        !soundSetting.keepPlaying,
    )

/**
 * Each preset field overrides one default. Any field absent from preDeterminedFields keeps the
 * value set just below.
 */
internal suspend fun EditableParams.Routine.Add.toInternalEditedState(
    resolveColorContent: suspend (ContentId) -> ColorItem,
    resolveSoundContent: suspend (ContentId) -> SoundContent2,
): EditPlaylistViewModel.InternalEditedState {
    val selectedAudio = preDeterminedFields[RoutineField.SelectedSound::class]
        as RoutineField.SelectedSound?
    val audioContentId = selectedAudio?.id ?: SoundContent2.defaultContentId()
    // The default color applies unless a color field is present.
    var colorSelection: ColorSelectionInfo = ColorSelectionInfo.Content(ColorItem.defaultContentId())
    var volume = 1f
    var brightness = 1f
    var duration: PlaybackDuration = PlaybackDuration.IndefiniteDuration
    // When isScheduled is null, both the touch ring and the schedule start out disabled.
    var isOnTouchRing = isScheduled == false
    // The default schedule repeats on all seven days at 7:00.
    var daysOfWeek = List(7) { true }
    var startTime = LocalTime(hour = 7, minute = 0)
    var enabled = isScheduled == true

    // First pass: get volume
    val selectedVolume = preDeterminedFields[RoutineField.SelectedVolume::class]
            as RoutineField.SelectedVolume?
    volume = selectedVolume?.let { intToFraction(it.volume) } ?: volume
    // Get brightness
    val selectedBrightness = preDeterminedFields[RoutineField.SelectedBrightness::class]
            as RoutineField.SelectedBrightness?
    brightness = selectedBrightness?.let { intToFraction(it.brightness) } ?: brightness
    // Get duration
    val selectedDuration = preDeterminedFields[RoutineField.SelectedDuration::class]
        as RoutineField.SelectedDuration?
    duration = selectedDuration?.duration ?: duration
    // Get isOnTouchRing
    val selectedTouchRing = preDeterminedFields[RoutineField.IsOnTouchRing::class]
        as RoutineField.IsOnTouchRing?
    isOnTouchRing = selectedTouchRing?.value ?: isOnTouchRing
    // Get repeat
    val repeatRoutine = preDeterminedFields[RoutineField.Repeat::class]
        as RoutineField.Repeat?
    daysOfWeek = repeatRoutine?.daysOfWeek ?: daysOfWeek
    // Get startTime
    val selectedTime = preDeterminedFields[RoutineField.RoutineStartTime::class]
        as RoutineField.RoutineStartTime?
    startTime = selectedTime?.localTime ?: startTime
    // Get scheduled
    val scheduled = preDeterminedFields[RoutineField.Scheduled::class]
        as RoutineField.Scheduled?
    enabled = scheduled?.enabled ?: enabled
    // Second pass: get color
    preDeterminedFields.values.forEach { field ->
        colorSelection = when (field) {
            is RoutineField.SelectedColorContent -> ColorSelectionInfo.Content(field.id)
            is RoutineField.SelectedCustomColor ->
                ColorSelectionInfo.Custom(settings = field.rgbColor)

            else -> return@forEach
        }
    }
    // Assemble
    val soundContent = resolveSoundContent(audioContentId)
    // The step is named after its color only when the sound needs a color. Otherwise it takes the
    // sound's own name.
    val contentName = if (soundContent.needsColor()) {
        when (val colorSelection = colorSelection) {
            is ColorSelectionInfo.Content ->
                resolveColorContent(colorSelection.colorId).displayName()

            is ColorSelectionInfo.Custom -> "Custom"
        }
    } else {
        soundContent.displayName()
    }
    // This builds a routine with an id of -1 and a single step with stepId 0.
    return EditPlaylistViewModel.InternalEditedState(
        id = -1,
        scheduleState = ScheduleComponentState(
            scheduledEnabled = enabled,
            sunlightStartTimeEnabled = false,
            startTime = startTime,
            startTimeEnabled = true,
            startTimeFeatureFlagEnabled = false,
            daysOfWeek = daysOfWeek,
        ),
        touchRingEnabled = isOnTouchRing,
        null,
        null,
        null,
        stepStates = listOf(
            EditPlaylistViewModel.InternalStepEditedState(
                stepId = 0,
                stepEnabled = true,
                false,
                colorSelection = colorSelection,
                colorIntensity = brightness,
                soundId = audioContentId,
                soundIntensity = volume,
                soundName = contentName,
                duration = duration,
            )
        ),
        -1,
    )
}

/**
 * The routine name is always "Custom". Steps without resolved content use the fallback sound or
 * color.
 */
internal fun EditPlaylistViewModel.InternalEditedState.toKidRoutine(
    macAddress: String,
    displayOrder: Int,
    stepStatesWithContent: List<StepContentPair>,
    fallbackSound: SoundContent2,
    fallbackColor: ColorItem,
    type: KidRoutine.RoutineType
): KidRoutine =
    KidRoutine(
        id = id,
        macAddress = macAddress,
        isDefinedByUser = true,
        name = "Custom",
        tableIndex = displayOrder,
        true,
        steps = stepStatesWithContent.map { (stepState, step) ->
            val colorContent = step.color ?: fallbackColor
            // Settings and white are only filled in for a Custom selection.
            val colorState = stepState.colorSelection.toColorState(colorContent)
            val colorSetting =
                StepColor2(
                    content = colorState.content,
                    intensity = toRawValue(stepState.colorIntensity),
                    settings = colorState.settings,
                    white = colorState.white
                )
            val soundContent = step.sound ?: fallbackSound
            // The inverse of the keepPlayingSoundEnabled negation in buildInternalStepState, so a
            // round trip keeps the stored value.
            val soundSetting =
                StepSound2(
                    soundContent = soundContent,
                    volume = toRawValue(stepState.soundIntensity),
                    keepPlaying = !stepState.keepPlayingSoundEnabled
                )
            // The step name follows the same rule as soundName in buildInternalStepState, so
            // reloaded steps show the same name.
            Step2(
                stepId = stepState.stepId,
                stepEnabled = stepState.stepEnabled,
                colorSetting = colorSetting,
                soundSetting = soundSetting,
                duration = stepState.duration,
                stepName = when (soundContent) {
                    is SoundContent2.NoSound ->
                        if (colorState.content is CustomColor) {
                            "Custom"
                        } else {
                            colorState.content.displayName()
                        }

                    else -> soundContent.displayName()
                },
                allowedKidRoutineId = ContentIdConverter.toContentId(soundContent)
            )
        },
        isTouchRingEnabled = touchRingEnabled,
        schedule = if (scheduleState.scheduledEnabled) {
            // The start time and days are only stored while scheduling is enabled. A disabled
            // schedule drops them.
            KidRoutine.TimeData(
                startTime = scheduleState.startTime,
                daysOfWeek = DaySchedule(scheduleState.daysOfWeek),
            )
        } else {
            null
        },
        type = type,
    )
