package com.lornerel.rest.feature.remote.viewModel

import app.analytics.EditMode
import app.analytics.RoutineSavedLogger2
import co.vallenor.rest.domain.model.ColorItem
import co.vallenor.rest.domain.model.SoundContent2
import co.vallenor.rest.domain.model.contentIdsMatch
import app.routine.Cue
import app.routine.Program2
import app.routine.AbstractCue.ScheduledCue
import app.routine.BaseRoutine
import app.routine.StepColor2
import app.routine.StepSound2
import co.vallenor.rest.domain.model.data.changedFavoriteFields
import app.routine.changedProgramFields
import com.lornerel.rest.R
import app.common.DaySchedule
import app.common.PlaybackDuration
import app.display.createPainter
import app.editform.EditFormHeader
import app.editform.EditFormHero
import util.typemap.TypeKeyedMap
import routine.RoutineContent
import routine.RoutineType
import app.device.settings.ContentSelectionState
import app.device.settings.EditStepType
import app.util.kotlin.TimeOfDay
import app.util.kotlin.localTimeOf
import timeutil.toZonedDateTime
import app.ui5.ImageSource2
import app.ui5.StringSource
import app.content.usecase.FetchSuperContent

/**
 * Builds the saved favorite from the edit state. A disabled toggle drops its content even when one
 * is selected.
 */
internal fun toEditedState(
    favoriteState: InternalEditedState,
    colorContent: ColorItem?,
    soundContent: SoundContent2?,
): SleepFavoriteSetupState {
    val enabledColor: ColorItem? = if (!favoriteState.isColorEnabled) {
        null
    } else {
        colorContent
    }
    val editedColor: StepColor2? = if (enabledColor != null) {
        // Only a custom selection carries white and RGB values. Content selections leave both null
        // so the color item alone applies.
        val custom = favoriteState.colorSelection as? ColorSelectionInfo.Custom
        StepColor2(
            content = enabledColor,
            customColorWhite = custom?.white,
            customColor = custom?.toRgbColor()
        )
    } else {
        null
    }
    val editedSound: SoundContent2? = if (favoriteState.isSoundEnabled) {
        soundContent
    } else {
        null
    }
    return SleepFavoriteSetupState(
        color = editedColor,
        sound = editedSound,
        followByBedtime = favoriteState.isFollowBySleepScene,
    )
}

private fun ColorItem.nullIfDefaultColor(): ColorItem? =
    if (contentIdsMatch(contentId, ColorItem.SPECIAL_ID)) null else this

private fun SoundContent2.nullIfDefaultSound(): SoundContent2? =
    if (contentIdsMatch(contentId, SoundContent2.defaultId)) null else this

/**
 * Only Program2 and ScheduledCue can be edited here. A Cue throws IllegalStateException.
 */
internal fun updateRoutine(
    id: Long,
    routine: BaseRoutine.ContentfulRoutine,
    name: String,
    isSleepScene: Boolean,
    followBySleepScene: Boolean,
    colorWithContent: StepColor2?,
    soundWithContent: StepSound2?,
    duration: PlaybackDuration?,
    requestedScheduleDetails: InternalSingleStepScheduleDetails,
): BaseRoutine.ContentfulRoutine =
    when (routine) {
        is Program2 ->
            updateSingleStepWithSchedule(
                id,
                routine,
                name,
                requestedScheduleDetails,
                colorWithContent,
                soundWithContent,
                duration
            )

        is Cue -> error("Cue not supported as normal single step routine")
        is ScheduledCue ->
            updateScheduledSingleStep(
                id,
                routine,
                name,
                isSleepScene,
                followBySleepScene,
                colorWithContent,
                soundWithContent,
                duration,
                requestedScheduleDetails
            )
    }

/**
 * The schedule toggle picks between the Scheduled and Unscheduled variants. When it is off, the
 * requested start time and days are dropped. Active state, display order and MAC address are
 * copied from the initial routine, and the result is always editable.
 */
private fun updateScheduledSingleStep(
    id: Long,
    initial: ScheduledCue,
    name: String,
    isSleepScene: Boolean,
    followBySleepScene: Boolean,
    color: StepColor2?,
    sound: StepSound2?,
    duration: PlaybackDuration?,
    requestedScheduleDetails: InternalSingleStepScheduleDetails
): ScheduledCue =
    if (requestedScheduleDetails.scheduledEnabled) {
        ScheduledCue.Scheduled(
            id = id,
            name = name,
            isActive = initial.isActive,
            isEditable = true,
            displayOrder = initial.displayOrder,
            macAddress = initial.macAddress,
            isSleepScene = isSleepScene,
            isFollowBySleepScene = followBySleepScene,
            color = color,
            sound = sound,
            duration = duration,
            schedule = ScheduledCue.Scheduled.TimeRangeSchedule(
                requestedScheduleDetails.startTime.toZonedDateTime(),
                null,
                DaySchedule(requestedScheduleDetails.daysOfWeek),
            ),
        )
    } else {
        ScheduledCue.Unscheduled(
            id = id,
            name = name,
            isActive = initial.isActive,
            isEditable = true,
            displayOrder = initial.displayOrder,
            macAddress = initial.macAddress,
            isSleepScene = isSleepScene,
            isFollowBySleepScene = followBySleepScene,
            color = color,
            sound = sound,
            duration = duration,
        )
    }

/**
 * A Program2 always gets a schedule, whatever the schedule toggle says. Its sleep-scene flag stays
 * that of the initial routine.
 */
private fun updateSingleStepWithSchedule(
    id: Long,
    initial: Program2,
    name: String,
    requestedScheduleDetails: InternalSingleStepScheduleDetails,
    color: StepColor2?,
    sound: StepSound2?,
    duration: PlaybackDuration?,
): Program2 {
    return Program2(
        id = id,
        name = name,
        isActive = initial.isActive,
        isEditable = true,
        displayOrder = initial.displayOrder,
        macAddress = initial.macAddress,
        isSleepScene = initial.isSleepScene,
        schedule = Program2.TimeRangeSchedule(
            requireNotNull(requestedScheduleDetails.startTime.toZonedDateTime()),
            null,
            DaySchedule(requireNotNull(requestedScheduleDetails.daysOfWeek)),
        ),
        color = color,
        sound = sound,
        duration = duration,
    )
}

internal fun SleepFavoriteSetupState.toEditFormHero(fallbackSound: SoundContent2): EditFormHero {
    // Image-based or special colors are shown by their image, other colors are painted
    val colorImage: ImageSource2? = if (color?.content !is ColorItem.Image) {
        if (color?.content?.isSpecial == true) {
            ImageSource2.fromSource(color!!.content.image)
        } else {
            color?.let { createPainter(it) }
        }
    } else {
        ImageSource2.fromSource(color!!.content.image)
    }
    // The hero always has a sound image, so a missing sound falls back to the given sound.
    val soundImage: ImageSource2 = ImageSource2.fromSource((sound ?: fallbackSound).image)

    return EditFormHero(
        null,
        soundImage,
        colorImage,
        if (followByBedtime) ImageSource2.fromResource(R.drawable.ic_sleep_scene) else null,
        if (followByBedtime) {
            StringSource.fromResource(R.string.current_sleep)
        } else {
            StringSource.fromResource(R.string.current)
        },
        if (sound != null && sound !is SoundContent2.None) {
            StringSource.fromString(sound!!.title)
        } else if (color != null && color!!.content !is ColorItem.None) {
            StringSource.fromString(color!!.content.title)
        } else {
            StringSource.fromResource(R.string.no_sound)
        },
        null,
    )
}

/**
 * Start time offered when none is set: 20:00 for a ScheduledCue, 12:00 for a Program2.
 */
internal fun BaseRoutine.ContentfulRoutine.defaultStartTime(): TimeOfDay =
    when (this) {
        is ScheduledCue -> localTimeOf(20, 0)
        is Program2 -> localTimeOf(12, 0)
        is Cue -> error("Cue not supported as normal single step routine")
    }

internal fun createSettingsHeader(): EditFormHeader =
    EditFormHeader(StringSource.fromResource(R.string.settings))

/**
 * The sleep-favorite text wins over the routine type. Types other than FAVORITE get no text.
 */
internal fun RoutineType.lightToggleOffText(isSleepFavorite: Boolean): StringSource? =
    if (isSleepFavorite) {
        StringSource.fromResource(R.string.edit_sleep_favorite_light_toggle_off_text)
    } else if (this == RoutineType.FAVORITE) {
        StringSource.fromResource(R.string.edit_favorite_light_toggle_off_text)
    } else {
        null
    }

internal fun RoutineType.soundToggleOffText(isSleepFavorite: Boolean): StringSource? =
    if (isSleepFavorite) {
        StringSource.fromResource(R.string.edit_sleep_favorite_sound_toggle_off_text)
    } else if (this == RoutineType.FAVORITE) {
        StringSource.fromResource(R.string.edit_favorite_sound_toggle_off_text)
    } else {
        null
    }

internal suspend fun BaseRoutine.logSaved(
    logRoutineSaved: RoutineSavedLogger2,
    currentEditedFavorite: BaseRoutine?,
) {
    // A positive id is an existing routine. An id of 0 or less is logged as a create.
    val editMode = if (id > 0L) EditMode.EDIT else EditMode.CREATE
    // A previous state of a different type is passed as null, so the changed fields are computed
    // against nothing.
    val changedFields: List<String> = when (this) {
        is ScheduledCue -> changedFavoriteFields(currentEditedFavorite as? ScheduledCue)
        is Program2 -> changedProgramFields(currentEditedFavorite as? Program2)
        else -> error("log Failed because of Bad ObvaLorType for id:$id")
    }
    logRoutineSaved(this, editMode, changedFields)
}

/**
 * Picks the sound for editing: a requested initial sound wins, then the routine's own sound,
 * each only if it is not the default sound; otherwise the first sound of the content or the
 * current selection.
 */
internal suspend fun BaseRoutine.ContentfulRoutine.resolveSound(
    fetchSuperContent: FetchSuperContent,
    content: RoutineContent?,
    contentSelection: ContentSelectionState,
    requestedInitialValues: TypeKeyedMap<RoutineField>,
): SoundContent2 {
    // The first sound listed in the content is the base. If there is none, or the fetch returns
    // null, the current selection is used.
    val firstSoundId = content?.sounds?.items?.firstOrNull()?.id
    val baseSound: SoundContent2 = (if (firstSoundId != null) {
        fetchSuperContent(firstSoundId, SoundContent2::class)
    } else {
        null
    }) ?: contentSelection.selectedSound

    val requestedSound = requestedInitialValues.get(RoutineField.SelectedSound::class)
    val fetchedRequestedSound: SoundContent2? = if (requestedSound != null) {
        fetchSuperContent(requestedSound.id, SoundContent2::class)
    } else {
        null
    }

    // The requested sound comes first, then the routine's own. A default sound counts as absent,
    // so it falls through to the base sound.
    return fetchedRequestedSound?.nullIfDefaultSound()
        ?: sound.content.nullIfDefaultSound()
        ?: baseSound
}

/**
 * Only FAVORITE and PROGRAM are single-step types. Every other value is listed so that a new enum
 * value must be handled here.
 */
internal fun RoutineType.toEditStepType(): EditStepType =
    when (this) {
        RoutineType.FAVORITE -> EditStepType.FAVORITE
        RoutineType.PROGRAM -> EditStepType.PROGRAM
        RoutineType.CUE,
        RoutineType.ALARM,
        RoutineType.UNWIND,
        RoutineType.WAKE_BEACON,
        RoutineType.BED_BEACON,
        RoutineType.MORNING_ROUTINE,
        RoutineType.SLEEP,
        RoutineType.KID -> error("Not a SingleStepRoutine Type $this")
    }

/**
 * FAVORITE has its own prompt; every other type shares the generic routine prompt.
 */
internal fun RoutineType.toInProgressPromptText(): RoutineInProgressPromptText =
    when (this) {
        RoutineType.FAVORITE -> RoutineInProgressPromptText(
            StringSource.fromResource(R.string.favorite_in_progress_prompt_title),
            StringSource.fromResource(R.string.favorite_in_progress_prompt_body),
        )

        else -> RoutineInProgressPromptText(
            StringSource.fromResource(R.string.routine_in_progress_prompt_title),
            StringSource.fromResource(R.string.routine_in_progress_prompt_body),
        )
    }

internal fun BaseRoutine.ContentfulRoutine.toInternalEditedState(
    colorSetting: StateContentSetting<ColorItem>,
    soundSetting: StateContentSetting<SoundContent2>,
    durationState: DurationComponentState,
    requestedScheduleDetails: InternalSingleStepScheduleDetails,
    requestedInitialFollowByBedtime: Boolean?,
    requestedVolume: Int?,
    requestedBrightness: Int?,
    currentName: String,
): InternalEditedState {
    val colorContent = colorSetting.resolvedContent
    val soundContent = soundSetting.resolvedContent
    // Custom RGB and white come from the routine's current color, not from the resolved content.
    val colorSelection = if (colorContent is ColorItem.Custom) {
        ColorSelectionInfo.Custom(color.rgb, color.white, null)
    } else {
        ColorSelectionInfo.Content(colorContent.contentId)
    }
    val routine = this as BaseRoutine
    return InternalEditedState(
        routine.id,
        colorSetting.enabled,
        colorSelection,
        requestedBrightness ?: color.value,
        soundSetting.enabled,
        soundContent.contentId,
        requestedVolume ?: sound.volume,
        requestedScheduleDetails.scheduledEnabled,
        requestedScheduleDetails.startTime,
        requestedScheduleDetails.daysOfWeek,
        routine.isSleepScene,
        (requestedInitialFollowByBedtime ?: (this as? ScheduledCue)?.isFollowBySleepScene) == true,
        requestedScheduleDetails.scheduleIsRequired,
        durationState,
        currentName,
    )
}
