package com.lornerel.rest.feature.remote.viewModel.moment

import androidx.compose.ui.graphics.Color
import logging.AppLogger
import co.vallenor.compose.util.resources.IconResource
import co.vallenor.compose.util.resources.ImageSource
import co.vallenor.compose.util.resources.StringSource
import co.vallenor.rest.domain.model.ColorItem
import co.vallenor.rest.domain.model.MomentConfigurationType
import co.vallenor.rest.domain.model.ResourceIds
import co.vallenor.rest.domain.model.SoundContent2
import app.routine.Alarm
import app.routine.Cue
import app.routine.KidRoutine
import app.routine.MorningRoutine
import app.routine.Routine2
import app.routine.BaseRoutine
import co.vallenor.rest.domain.model.data.UnselectedSwappableRoutine
import co.vallenor.rest.domain.model.data.copyWithSteps
import co.vallenor.rest.usecase.obvalor.CreateOrReplaceObvaLor
import co.vallenor.rest.usecase.obvalor.DeleteZalteLio
import co.vallenor.rest.usecase.obvalor.DeleteZalteLio.DeleteStepResult
import co.vallenor.rest.usecase.obvalor.RoutineSaveMode
import co.vallenor.rest.usecase.obvalor.RoutineResult
import colorimage.fromColor
import colorstate.ColorImageState
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.lornerel.rest.R
import com.lornerel.rest.base.composables.extensions.toImageSource
import com.lornerel.rest.composables.moments.state.ContentCardMenuClick
import com.lornerel.rest.composables.moments.state.MomentItemId
import com.lornerel.rest.composables.moments.state.MomentThemeType
import com.lornerel.rest.composables.moments.state.MomentTooltipType
import com.lornerel.rest.util.resolveTrackTime
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.LocalTime
import kotlin.time.Duration.Companion.seconds
import app.common.DaySchedule
import app.common.PlaybackDuration
import menu.MenuItem
import momentui.MomentAction
import momentui.MomentItem
import repeatformat.spacedRepeat
import app.routine.StepColor2
import app.routine.StepSound2
import routinemodel.ZalteLio
import theme.ActionButton
import theme.HBAccentColor
import theme.HBColor
import timeformat.formattedScheduleTime
import timeformat.formattedTime
import timeformat.toStringSource
import typedcollection.TypedCollection
import typedcollection.typedCollectionOf

//region Extensions

/**
 * Maps domain moment model into UI moment item model.
 *
 * @param playingState Defines if the moment is playing or not. MomentPlayingState.NotPlaying - means it's not playing. Other states - means the
 * moment is playing.
 * @param actions List of actions to be executed for the moment.
 * @param defaultColor Defines default color to be used for the moment item if it doesn't have one yet. It's used for the legacy theme only.
 * @param configType configuration type of the moment to manage when supplying UI accordingly.
 * @param showTooltip Whether to show a tooltip tip for this item.
 */
fun BaseRoutine.toMomentItem(
    playingState: Moment.MomentPlayingState,
    actions: TypedCollection<MomentAction>,
    defaultColor: ColorItem,
    configType: MomentConfigurationType,
    showTooltip: Boolean = false,
    shouldShowRepeatText: Boolean = true,
    onMenuClick: (ContentCardMenuClick) -> Unit = { },
): MomentItem? {
    // Only alarms and cues have a moment item. Every routine kind maps to null, so callers have to
    // drop nulls.
    return when (val configuredRoutine = this) {
        is Alarm -> when {
            // The legacy alarm always passes true for the repeat text. So shouldShowRepeatText,
            // showTooltip and onMenuClick only take effect on the non-legacy item.
            configType.isLegacy -> toLegacyMomentItem(
                playingState = playingState,
                actions = actions,
                defaultColor = defaultColor,
                shouldShowRepeatText = true,
            )

            else -> toMomentItem(
                playingState = playingState,
                actions = actions,
                shouldShowTooltip = showTooltip,
                shouldShowRepeatText = shouldShowRepeatText,
                onMenuClick = onMenuClick
            )
        }

        is Cue -> when {
            // Legacy cue items take neither the default color nor the menu callback.
            configType.isLegacy -> toLegacyMomentItem(playingState, actions)
            else -> toMomentItem(
                playingState = playingState,
                actions = actions,
                onMenuClick = onMenuClick
            )
        }

        is UnselectedSwappableRoutine,
        is KidRoutine,
        is Routine2,
        is MorningRoutine -> null
    }
}

private fun Alarm.toMomentItem(
    playingState: Moment.MomentPlayingState,
    actions: TypedCollection<MomentAction>,
    shouldShowRepeatText: Boolean,
    shouldShowTooltip: Boolean,
    onMenuClick: (ContentCardMenuClick) -> Unit
): MomentItem.AlarmItem {
    // When the actions hold an EditableState, its description and days take the place of the
    // stored time and days in the header.
    val scheduleHeader = createScheduleHeader(
        configuredRoutine = this,
        scheduledMomentEditableState = actions.find(MomentAction.EditableState::class),
        startTime = startTime,
        daysOfWeek = daysOfWeek,
        shouldShowRepeatText = shouldShowRepeatText
    )

    //region Alarm Color Image
    val alarmColorImage = when {
        // With sunrise off, the icon falls back to the action button's default color rather than
        // any alarm color.
        isSunriseEnabled -> ImageSource.fromColor(sunriseColor.color.hexColor)
        else -> null
    } ?: ImageSource.solid(ActionButton.defaultColor)
    //endregion

    val soundImage = when (alarmSound.sound) {
        is SoundContent2.NoSound -> ImageSource(resourceId = 2131231736)

        is SoundContent2.RepeatStepKind,
        is SoundContent2.ContentSourceState,
        is SoundContent2.CountedStepKind,
        is SoundContent2.ContentItem -> ImageSource.fromColor(alarmSound.sound.hexColor)
    }

    // A missing sound shows a fixed label, and every other sound kind shows its own title.
    val soundName = when (alarmSound.sound) {
        is SoundContent2.NoSound -> StringSource.literal("No Sound")

        is SoundContent2.RepeatStepKind,
        is SoundContent2.ContentSourceState,
        is SoundContent2.CountedStepKind,
        is SoundContent2.ContentItem -> StringSource.literal(alarmSound.sound.title)
    }

    return MomentItem.AlarmItem(
        id = scheduleHeader.id,
        actionableContent = actions,
        groupTitle = scheduleHeader.title,
        soundName = soundName,
        soundImage = soundImage,
        alarmIcon = alarmColorImage,
        playingState = resolveAlarmSoundIndicator(playingState, alarmSound),
        isPlaying = playingState != Moment.MomentPlayingState.NotPlaying,
        menuItems = buildDefaultMenuItems(),
        groupSubTitle = scheduleHeader.subtitle,
        onMenuClick = onMenuClick,
        isDisabled = !isEnabled,
        shouldShowTooltip = if (shouldShowTooltip) {
            MomentTooltipType.QUICK_CHANGE
        } else {
            null
        },
        customName = if (!Alarm.predefinedAlarmNames.contains(name)) StringSource.literal(
            name
        ) else null
    )
}

private fun Cue.toMomentItem(
    playingState: Moment.MomentPlayingState,
    actions: TypedCollection<MomentAction>,
    onMenuClick: (ContentCardMenuClick) -> Unit
): MomentItem.AlarmItem {
    // Cues read their time and days from the schedule and always show the repeat text.
    val cueHeader = createScheduleHeader(
        configuredRoutine = this,
        scheduledMomentEditableState = actions.find(MomentAction.EditableState::class),
        startTime = schedule.startTime,
        daysOfWeek = schedule.daysOfWeek,
        shouldShowRepeatText = true
    )

    val soundName = when (sound.sound) {
        is SoundContent2.NoSound -> StringSource.literal("No Sound")

        is SoundContent2.RepeatStepKind,
        is SoundContent2.ContentSourceState,
        is SoundContent2.CountedStepKind,
        is SoundContent2.ContentItem -> StringSource.literal(sound.sound.title)
    }

    val soundImage = when (sound.sound) {
        is SoundContent2.NoSound -> ImageSource(resourceId = 2131231737)

        is SoundContent2.RepeatStepKind,
        is SoundContent2.ContentSourceState,
        is SoundContent2.CountedStepKind,
        is SoundContent2.ContentItem -> ImageSource.fromColor(sound.sound.hexColor)
    }

    return MomentItem.AlarmItem(
        id = MomentItemId.Routine(id),
        actionableContent = actions,
        groupTitle = cueHeader.title,
        soundName = soundName,
        soundImage = soundImage,
        alarmIcon = if (color.color.isNoColor) {
            ImageSource.solid(ActionButton.defaultColor)
        } else {
            ImageSource.fromColor(color.color.hexColor)
        },
        hasColorAndSound = sound.sound !is SoundContent2.NoSound && !color.color.isNoColor,
        playingState = when {
            // The no-sound icon takes precedence over the playing animation, so a silent cue never
            // shows the wave.
            sound.sound.isNoSound -> IconResource(resourceId = R.drawable.ic_no_sound_cloud9)
            else -> when (playingState) {
                Moment.MomentPlayingState.NotPlaying -> null
                else -> IconResource(
                    lottie = LottieCompositionSpec.RawRes(R.raw.audiowave_white),
                    contentDescription = StringSource.resource(R.string.playing_animation),
                    isAnimating = playingState == Moment.MomentPlayingState.Playing
                )
            }
        },
        isPlaying = playingState != Moment.MomentPlayingState.NotPlaying,
        menuItems = buildDefaultMenuItems(),
        groupSubTitle = cueHeader.subtitle,
        onMenuClick = onMenuClick,
        isDisabled = false
    )

}

private fun Alarm.toLegacyMomentItem(
    playingState: Moment.MomentPlayingState,
    actions: TypedCollection<MomentAction>,
    defaultColor: ColorItem,
    shouldShowRepeatText: Boolean
): MomentItem.AlarmItemBasic {
    return MomentItem.AlarmItemBasic(
        id = MomentItemId.Routine(id),
        formattedTime = StringSource.formattedTime(startTime),
        alarmIcon = when {
            isSunriseEnabled -> ImageSource.fromColor(sunriseColor.color.hexColor)
            else -> null
        } ?: ImageSource.fromColor(defaultColor.hexColor),
        shadowColor = when {
            isSunriseEnabled -> HBColor.WarmGrey60
            else -> null
        } ?: HBColor.WarmGrey80,
        groupSubTitle = when {
            shouldShowRepeatText -> StringSource.spacedRepeat(daysOfWeek)
            else -> null
        },
        actionableContent = actions,
        isPlaying = playingState == Moment.MomentPlayingState.Playing,
        playingState = resolveAlarmSoundIndicator(playingState, alarmSound),
        theme = MomentThemeType.Light // Fixed light theme for legacy items
    )
}

private fun Cue.toLegacyMomentItem(
    playingState: Moment.MomentPlayingState,
    actions: TypedCollection<MomentAction>,
): MomentItem.AlarmItemBasic {
    return MomentItem.AlarmItemBasic(
        id = MomentItemId.Routine(id),
        formattedTime = StringSource.formattedScheduleTime(schedule.time),
        alarmIcon = when {
            // A cue without a color shows an outline icon instead of a color swatch.
            color.color.isNoColor -> ImageSource(
                resourceId = R.drawable.ic_no_color_outline,
                tint = HBColor.SageDark
            )
            else -> ImageSource.fromColor(color.color.hexColor)
        },
        shadowColor = HBColor.WarmGrey60,
        groupSubTitle = StringSource.of(StringSource.spacedRepeat(schedule.daysOfWeek)),
        actionableContent = actions,
        isPlaying = playingState == Moment.MomentPlayingState.Playing,
        playingState = when {
            sound.sound.isNoSound -> IconResource(resourceId = R.drawable.ic_no_sound_cloud9)
            else -> when (playingState) {
                Moment.MomentPlayingState.NotPlaying -> null
                else -> IconResource(
                    lottie = LottieCompositionSpec.RawRes(R.raw.audiowave_white),
                    contentDescription = StringSource.resource(R.string.playing_animation),
                    isAnimating = playingState == Moment.MomentPlayingState.Playing
                )
            }
        },
        theme = MomentThemeType.Dark // Fixed dark theme for legacy items
    )
}

/**
 * Converts the routine step to a step item.
 *
 * @param routineId The ID of the routine.
 * @param index The position of the step in the routine.
 * @param playingStep The index of the currently playing step, or null if none.
 * @param playingState Defines if the moment is playing or not. [Moment.MomentPlayingState.NotPlaying] means it's not playing.
 * @param canMoveUp Whether the step can move up.
 * @param canMoveDown Whether the step can move down.
 * @param showMoveUp Whether the move-up menu option should be shown (defaults to true).
 * @param showMoveDown Whether the move-down menu option should be shown (defaults to true).
 * @param requestResetDeleteState Defines if the swipe item state should be reset for the selected step item.
 * @param subtitle Defines the subtitle for the item. Used for the non-legacy configuration.
 * @param trackName Defines the subtitle for the legacy step item.
 */
fun ZalteLio.toStepItem(
    routineId: Long,
    index: Int,
    playingStep: Int?,
    playingState: Moment.MomentPlayingState,
    canMoveUp: Boolean,
    canMoveDown: Boolean,
    showMoveUp: Boolean = true,
    showMoveDown: Boolean = true,
    showStepLine: Boolean,
    requestResetDeleteState: Boolean,
    subtitle: StringSource? = null,
    trackName: StringSource? = null,
    momentThemeType: MomentThemeType,
    navigateToAddOrEditStep: () -> Unit,
    clearDeleteStateResetRequest: () -> Unit,
    playStep: (routineId: Long, stepId: Int) -> Unit,
    deleteStep: (routineId: Long, stepId: Int) -> Unit,
    moveStepToIndex: (routineId: Long, stepPositionOriginal: Int, stepPositionMoveTo: Int) -> Unit,
    showTooltip: Boolean,
    configType: MomentConfigurationType
): MomentItem = when {
    // The legacy step ignores showMoveUp, showMoveDown, showStepLine and subtitle. It uses
    // trackName as its subtitle and always lists both move items.
    configType.isLegacy -> toLegacyStepItem(
        routineId = routineId,
        stepPosition = index,
        playingStepPosition = playingStep,
        playingState = playingState,
        canMoveUp = canMoveUp,
        canMoveDown = canMoveDown,
        requestResetDeleteState = requestResetDeleteState,
        trackName = trackName,
        theme = momentThemeType,
        navigateToAddOrEditStep = navigateToAddOrEditStep,
        clearDeleteStateResetRequest = clearDeleteStateResetRequest,
        playStep = playStep,
        deleteStep = deleteStep,
        moveStep = moveStepToIndex,
        shouldShowTooltip = showTooltip
    )

    else -> toStepItem(
        routineId = routineId,
        stepPosition = index,
        playingStepPosition = playingStep,
        playingState = playingState,
        canMoveUp = canMoveUp,
        canMoveDown = canMoveDown,
        showMoveUp = showMoveUp,
        showMoveDown = showMoveDown,
        showStepLine = showStepLine,
        subTitle = subtitle,
        requestResetDeleteState = requestResetDeleteState,
        theme = momentThemeType,
        navigateToAddOrEditStep = navigateToAddOrEditStep,
        clearDeleteStateResetRequest = clearDeleteStateResetRequest,
        playStep = playStep,
        deleteStep = deleteStep,
        moveStep = moveStepToIndex,
        shouldShowTooltip = showTooltip
    )
}

private fun ZalteLio.toStepItem(
    routineId: Long,
    stepPosition: Int,
    playingStepPosition: Int?,
    playingState: Moment.MomentPlayingState,
    canMoveUp: Boolean,
    canMoveDown: Boolean,
    showMoveUp: Boolean,
    showMoveDown: Boolean,
    showStepLine: Boolean,
    subTitle: StringSource?,
    requestResetDeleteState: Boolean,
    theme: MomentThemeType,
    navigateToAddOrEditStep: () -> Unit,
    clearDeleteStateResetRequest: () -> Unit,
    playStep: (routineId: Long, stepId: Int) -> Unit,
    deleteStep: (routineId: Long, stepId: Int) -> Unit,
    moveStep: (routineId: Long, stepPositionOriginal: Int, stepPositionMoveTo: Int) -> Unit,
    shouldShowTooltip: Boolean,
): MomentItem.StepItem {
    // The id is keyed by position, so a moved step gets a new id. The step that lands on the old
    // position takes over the old id.
    val itemId: MomentItemId = MomentItemId.ZalteLio(routineId, stepPosition)
    val title: String = sound.title
    // An explicit subtitle always wins over the duration text.
    val subTitleOrDurationString: StringSource = resolveSubtitle(
        duration = duration,
        subTitle = subTitle,
        trackDuration = ResourceIds.trackLengthSeconds(sound)
    )
    // Without a sound, the light theme uses a fixed image while the dark theme renders the item's
    // own color.
    val trackImageSource: ImageSource = when (sound) {
        is SoundContent2.NoSound -> when (theme) {
            MomentThemeType.Light -> ImageSource(resourceId = 2131231736)
            MomentThemeType.Dark -> ImageSource.fromColor(sound.hexColor)
        }

        is SoundContent2.RepeatStepKind,
        is SoundContent2.ContentSourceState,
        is SoundContent2.CountedStepKind,
        is SoundContent2.ContentItem -> ImageSource.fromColor(sound.hexColor)
    }
    val colorImageState = colorSetting.resolveColorImageState()
    // Only the playing step shows the audio wave animation
    val playingIndicator: IconResource? =
        if (playingStepPosition == stepPosition && playingState != Moment.MomentPlayingState.NotPlaying) {
            IconResource(
                lottie = LottieCompositionSpec.RawRes(R.raw.audiowave_white),
                isAnimating = playingState == Moment.MomentPlayingState.Playing
            )
        } else {
            null
        }
    val actionableContent: TypedCollection<MomentAction> = createStepActions(
        playingStepPosition,
        stepPosition,
        playStep,
        routineId,
        navigateToAddOrEditStep,
        deleteStep,
        moveStep,
        requestResetDeleteState,
        clearDeleteStateResetRequest
    )
    val menuItems = buildMenuItems(
        canMoveUp = canMoveUp,
        canMoveDown = canMoveDown,
        showMoveUp = showMoveUp,
        showMoveDown = showMoveDown
    )

    return MomentItem.StepItem(
        id = itemId,
        actionableContent = actionableContent,
        title = StringSource.literal(title),
        subTitle = subTitleOrDurationString,
        trackImageSource = trackImageSource,
        colorImageState = colorImageState,
        playingState = playingIndicator,
        theme = theme,
        menuItems = menuItems,
        showStepLine = showStepLine,
        shouldShowTooltip = if (shouldShowTooltip) {
            MomentTooltipType.HARDWARE
        } else {
            null
        }
    )
}

private fun ZalteLio.toLegacyStepItem(
    routineId: Long,
    stepPosition: Int,
    playingStepPosition: Int?,
    playingState: Moment.MomentPlayingState,
    canMoveUp: Boolean,
    canMoveDown: Boolean,
    requestResetDeleteState: Boolean,
    trackName: StringSource?,
    theme: MomentThemeType,
    navigateToAddOrEditStep: () -> Unit,
    clearDeleteStateResetRequest: () -> Unit,
    playStep: (routineId: Long, stepId: Int) -> Unit,
    deleteStep: (routineId: Long, stepId: Int) -> Unit,
    moveStep: (routineId: Long, stepPositionOriginal: Int, stepPositionMoveTo: Int) -> Unit,
    shouldShowTooltip: Boolean,
): MomentItem.LegacyStepItem {
    val itemId: MomentItemId = MomentItemId.ZalteLio(routineId, stepPosition)
    val title = StringSource.literal(sound.title)
    val trackTime = resolveTrackTime(duration, ResourceIds.trackLengthSeconds(sound))
    val trackImageSource: ImageSource = when (sound) {
        is SoundContent2.NoSound -> when (theme) {
            MomentThemeType.Light -> ImageSource(resourceId = 2131231736)
            MomentThemeType.Dark -> ImageSource.fromColor(sound.hexColor)
        }

        is SoundContent2.RepeatStepKind,
        is SoundContent2.ContentSourceState,
        is SoundContent2.CountedStepKind,
        is SoundContent2.ContentItem -> ImageSource.fromColor(sound.hexColor)
    }
    val colorImageState = colorSetting.resolveColorImageState()
    // Unlike the non-legacy item, this also shows no-sound and premium icons on steps that are not
    // playing.
    val playingIndicator = resolveStepIndicator(playingStepPosition, playingState, stepPosition, sound.isNoSound)
    val actionableContent: TypedCollection<MomentAction> = createStepActions(
        playingStepPosition,
        stepPosition,
        playStep,
        routineId,
        navigateToAddOrEditStep,
        deleteStep,
        moveStep,
        requestResetDeleteState,
        clearDeleteStateResetRequest
    )
    val menuItems = buildMenuItems(canMoveUp = canMoveUp, canMoveDown = canMoveDown)

    return MomentItem.LegacyStepItem(
        id = itemId,
        actionableContent = actionableContent,
        title = title,
        subTitle = trackName,
        trackTime = trackTime,
        trackImageSource = trackImageSource,
        colorImageState = colorImageState,
        playingState = playingIndicator,
        isPlaying = playingStepPosition == stepPosition,
        isActive = isActive,
        theme = theme,
        menuItems = menuItems,
        shouldShowTooltip = if (shouldShowTooltip) {
            MomentTooltipType.HARDWARE
        } else {
            null
        }
    )
}

private fun createScheduleHeader(
    configuredRoutine: BaseRoutine,
    scheduledMomentEditableState: MomentAction.EditableState?,
    startTime: LocalDateTime,
    daysOfWeek: DaySchedule,
    shouldShowRepeatText: Boolean
): ScheduleHeader {
    // While editing, the edited days replace the stored days for the repeat text.
    val repeatDays = if (scheduledMomentEditableState != null) {
        DaySchedule(scheduledMomentEditableState.days)
    } else {
        daysOfWeek
    }
    return ScheduleHeader(
        id = MomentItemId.Routine(configuredRoutine.id),
        hasEditableState = scheduledMomentEditableState != null,
        title = scheduledMomentEditableState?.friendlyDescription ?: StringSource.formattedTime(startTime),
        subtitle = when {
            // These branches are checked in order. While editing with no days picked, the subtitle
            // is the selected time, or null if no time is set. Next, a stored schedule with no
            // days shows its start time. Otherwise the edited or stored days are shown as repeat
            // text, and an empty day set gives an empty subtitle. For example, editing with no
            // days and shouldShowRepeatText false falls through to the empty subtitle.
            scheduledMomentEditableState != null
                    && scheduledMomentEditableState.days.isEmpty()
                    && shouldShowRepeatText -> {
                scheduledMomentEditableState.selectedTime?.let { selectedTime ->
                    LocalTime(selectedTime.hour, selectedTime.minute).toStringSource()
                }
            }

            // This checks the stored days, not the edited ones.
            daysOfWeek.isEmpty() && shouldShowRepeatText -> {
                startTime.time.toStringSource()
            }

            repeatDays.isEmpty() -> {
                StringSource.empty()
            }

            else -> {
                StringSource.spacedRepeat(repeatDays)
            }
        }
    )
}

/**
 * Default menu items for the alarm and cue items. It doesn't have "Move up" and "Move down" actions like step items.
 */
private fun buildDefaultMenuItems() = listOf(
    MenuItem(
        contentDescription = StringSource.resource(R.string.edit),
        icon = ImageSource(resourceId = R.drawable.ic_edit_white),
        action = ContentCardMenuClick.Edit,
    ),
    MenuItem(
        contentDescription = StringSource.resource(R.string.delete),
        color = HBAccentColor.Oxblood,
        icon = ImageSource(resourceId = R.drawable.ic_delete_white),
        action = ContentCardMenuClick.Delete,
    ),
)

/**
 * With the defaults, both move items are listed but disabled. The order is always Edit, Move up,
 * Move down, Delete, so hiding a move item does not reorder the rest.
 */
private fun buildMenuItems(
    canMoveUp: Boolean = false,
    canMoveDown: Boolean = false,
    showMoveUp: Boolean = true,
    showMoveDown: Boolean = true
): List<MenuItem> = buildList {
    add(
        MenuItem(
            contentDescription = StringSource.resource(R.string.edit),
            icon = ImageSource(resourceId = R.drawable.ic_edit_white),
            action = ContentCardMenuClick.Edit,
        )
    )
    if (showMoveUp) {
        add(
            MenuItem(
                contentDescription = StringSource.resource(R.string.move_up),
                icon = ImageSource(resourceId = R.drawable.ic_move_up),
                action = ContentCardMenuClick.MoveUp,
                isEnabled = canMoveUp
            )
        )
    }
    if (showMoveDown) {
        add(
            MenuItem(
                contentDescription = StringSource.resource(R.string.move_down),
                icon = ImageSource(resourceId = R.drawable.ic_move_down),
                action = ContentCardMenuClick.MoveDown,
                isEnabled = canMoveDown
            )
        )
    }
    add(
        MenuItem(
            contentDescription = StringSource.resource(R.string.delete),
            color = HBAccentColor.Oxblood,
            icon = ImageSource(resourceId = R.drawable.ic_delete_white),
            action = ContentCardMenuClick.Delete,
        )
    )

}


/**
 * Creates the collection of user interaction callbacks for a routine step.
 *
 * @param playingStepPosition The position of the step currently playing in the routine, if any. Used to determine playback state.
 * @param stepPosition The position of the current step within the routine.
 * @param playStep Callback to play a given step by its position.
 * @param routineId The unique identifier of the routine.
 * @param navigateToAddOrEditStep Callback to navigate to the add or edit screen for the step.
 * @param deleteStep Callback to delete the step at the given position.
 * @param moveStep Callback to move the step to a specified index.
 * @param requestResetDeleteState Whether the swipe delete state has to be reset.
 * @param clearDeleteStateResetRequest Callback that clears the reset request once handled.
 *
 * @return A [TypedCollection] with all relevant actions set.
 */
private fun createStepActions(
    playingStepPosition: Int?,
    stepPosition: Int,
    playStep: (routineId: Long, stepId: Int) -> Unit,
    routineId: Long,
    navigateToAddOrEditStep: () -> Unit,
    deleteStep: (routineId: Long, stepId: Int) -> Unit,
    moveStep: (routineId: Long, stepPositionOriginal: Int, stepPositionMoveTo: Int) -> Unit,
    requestResetDeleteState: Boolean,
    clearDeleteStateResetRequest: () -> Unit,
): TypedCollection<MomentAction> {
    return typedCollectionOf(
        MomentAction.Click {
            if (playingStepPosition != stepPosition) {
                // Play takes a one-based step number, while delete and move take the zero-based
                // position, so the step at position 0 is played as step 1. A click on the step
                // that is already playing does nothing.
                playStep(routineId, stepPosition + 1)
            }
        },
        MomentAction.Edit { navigateToAddOrEditStep() },
        MomentAction.Delete { deleteStep(routineId, stepPosition) },
        MomentAction.MoveUp {
            moveStep(
                routineId,
                stepPosition,
                stepPosition - 1
            )
        },
        MomentAction.MoveDown {
            moveStep(
                routineId,
                stepPosition,
                stepPosition + 1
            )
        },
        MomentAction.SwipeDelete(
            iconSource = ImageSource(resourceId = R.drawable.ic_delete_item),
            resetDeleteStateRequest = when {
                // Null tells the swipe item that no reset is pending. A lambda is passed only
                // while a reset is requested, so the request can be cleared once it has been
                // handled.
                !requestResetDeleteState -> null
                else -> {
                    { clearDeleteStateResetRequest() }
                }
            }
        ) { deleteStep(routineId, stepPosition) }
    )
}

/**
 * Resolves the tint color for a given [ColorItem] instance.
 *
 * Returns [HBColor.WarmGrey60] unless the content id is 9998, in which case [HBColor.SageDark] is returned.
 *
 * @param color The [ColorItem] instance to resolve the color for.
 * @return The resolved [Color] value for the content.
 */
private fun resolveContentColor(color: ColorItem): Color {
    val colorValue =
        if (ResourceIds.numericId(color.contentId) != 9998L) HBColor.WarmGrey60 else null
    return colorValue ?: HBColor.SageDark
}


/**
 * Resolves the visual indicator for an alarm sound based on playback state and sound settings.
 *
 * @param playingState The current playback state, like playing or not playing, used to determine when to show animation.
 * @param alarmSound Optional [AlarmSoundSetting] that defines the sound to play for the alarm.
 *
 * @return
 * An [IconResource] specifying the UI indicator for the alarm sound. Returns:
 * - A static icon (`R.drawable.ic_no_sound_cloud9`) if the alarm has no sound.
 * - `null` if the state is [Moment.MomentPlayingState.NotPlaying].
 * - An animated "audiowave" Lottie animation otherwise.
 */
private fun resolveAlarmSoundIndicator(
    playingState: Moment.MomentPlayingState, alarmSound: StepSound2?
): IconResource? = when {
    // A null sound setting skips the no-sound check and falls through to the playing state.
    alarmSound != null && alarmSound.sound.isNoSound -> IconResource(
        resourceId = R.drawable.ic_no_sound_cloud9
    )

    else -> when (playingState) {
        Moment.MomentPlayingState.NotPlaying -> null
        else -> IconResource(
            lottie = LottieCompositionSpec.RawRes(R.raw.audiowave_white),
            contentDescription = StringSource.resource(R.string.playing_animation),
            isAnimating = playingState == Moment.MomentPlayingState.Playing
        )
    }
}

/**
 * Resolves the subtitle or duration string source for a routine step based on its [duration] type and track length.
 *
 * @param duration The type of light duration for the step, such as until tap, indefinite duration, or timed duration.
 * @param subTitle Optional subtitle provided for the step. If provided, this value is used directly.
 * @param trackDuration The length of the track associated with the step in seconds.
 *
 * @return
 * A [StringSource] representing a subtitle or formatted duration:
 * - Provided [subTitle] if explicitly passed.
 * - `"Plays until tap"` if [duration] is [PlaybackDuration.UntilTap].
 * - The total track duration for [PlaybackDuration.IndefiniteDuration].
 * - The timed duration for [PlaybackDuration.FiniteDuration].
 */
private fun resolveSubtitle(
    duration: PlaybackDuration, subTitle: StringSource?, trackDuration: Int
): StringSource {
    return subTitle ?: when (duration) {
        PlaybackDuration.UntilTap -> StringSource.resource(R.string.plays_until_tap)
        // Indefinite steps show the whole track length, while timed steps show their own length
        // regardless of the track. For example, a 90-second track with a 30-second timed step
        // shows 30 seconds.
        PlaybackDuration.IndefiniteDuration -> StringSource.duration(trackDuration.seconds, StringSource.NarrowDuration)
        is PlaybackDuration.FiniteDuration -> StringSource.duration(duration.seconds.seconds, StringSource.NarrowDuration)
    }
}

/**
 * Determines the appropriate playing state indicator for a legacy step item.
 *
 * If the step matches [playingPosition] and [playingState] is not [Moment.MomentPlayingState.NotPlaying], an audio wave Lottie animation is
 * returned, animating only while playing.
 *
 * Otherwise:
 * - a "no sound" icon is shown when [hasNoSound] is true, or
 * - a star icon is shown when the step's sound is premium.
 *
 * Otherwise, returns null indicating no additional indicator.
 *
 * @param playingPosition The index of the currently playing step, or null if none is playing.
 * @param playingState The current [Moment.MomentPlayingState], determining whether it's actively playing.
 * @param stepPosition The index of the current step being evaluated.
 * @param hasNoSound Whether the step has no sound.
 *
 * @return An optional [IconResource] representing the UI indicator for the step's state.
 */
private fun ZalteLio.resolveStepIndicator(
    playingPosition: Int?, playingState: Moment.MomentPlayingState, stepPosition: Int, hasNoSound: Boolean
): IconResource? = when {
    // A silent step shows the no-sound icon even when its sound is premium, because the premium
    // check is only reached for steps with sound.
    playingPosition != stepPosition || playingState == Moment.MomentPlayingState.NotPlaying -> when {
        hasNoSound -> IconResource(
            resourceId = R.drawable.ic_no_sound_cloud9,
            contentDescription = StringSource.resource(R.string.premium_content),
            tint = Color.k()
        )

        else -> when {
            sound.isPremium -> IconResource(
                resourceId = R.drawable.ic_star_v2,
                contentDescription = StringSource.resource(R.string.premium_content),
                tint = Color.k()
            )

            else -> null
        }
    }

    else -> IconResource(
        lottie = LottieCompositionSpec.RawRes(R.raw.audiowave_white),
        isAnimating = playingState == Moment.MomentPlayingState.Playing
    )
}

/**
 * Resolves a [ColorImageState] representation for the given [AlarmColorSetting].
 *
 * - If the color is not a "no color" item, returns a [ColorImageState.Single] with the resolved tint and the color image.
 * - Otherwise, returns a [ColorImageState.Multiple] composed of two image sources:
 *   1. An image rendering the color.
 *   2. An outline icon `R.drawable.ic_no_color_outline` tinted using [HBColor.SageDark].
 *
 * @receiver The [AlarmColorSetting] instance representing the current color configuration.
 *
 * @return A [ColorImageState] instance representing either a single color or multiple color sources.
 */
private fun StepColor2.resolveColorImageState(): ColorImageState = when {
    color.isNoColor -> ColorImageState.Multiple(
        listOf(
            ImageSource.fromColor(color.hexColor),
            ImageSource(
                resourceId = R.drawable.ic_no_color_outline, tint = HBColor.SageDark
            )
        )
    )

    else -> ColorImageState.Single(
        resolveContentColor(color), toImageSource(showShine = true)
    )
}
//endregion

/**
 * Creates an error message for a reserved step operation on adults.
 *
 * @return An error message string indicating that adults should not have any reserved steps.
 */
private fun adultReservedStepError(): String {
    return "Adult shouldn't have any reserved steps but the use case caused the error"
}

//region Use cases related methods

private fun unableToFindStepInRoutineMessage(): String =
    "Unable to find step in routine"

/**
 * Generates an error message for a missing step in a routine.
 *
 * @param routineId The ID of the routine where the step was not found.
 * @param stepPosition The position of the step that was not found.
 * @return A formatted string containing the routine ID and step position.
 */
private fun stepNotFoundMessage(routineId: Long, stepPosition: Int): String {
    return "Unable to find step in routine id: $routineId and stepPosition: $stepPosition"
}

/**
 * Performs the move step action for a given step in a routine.
 *
 * @param stepPositionOriginal The original position of the step.
 * @param stepPositionMoveTo The new position of the step.
 * @param routines Flow containing the list of scheduled routines.
 * @param routineId The ID of the routine containing the step to move.
 * @param allowStop flag to indicate if the system can stop a routine to carry the move it has been requested.
 * @param replaceObvaLor A reference to being able to save the new routine.
 * @return SaveResult indicating the outcome of the operation.
 */
suspend fun performMoveStep(
    stepPositionOriginal: Int,
    stepPositionMoveTo: Int,
    routines: Flow<List<BaseRoutine>>,
    routineId: Long,
    allowStop: Boolean,
    replaceObvaLor: CreateOrReplaceObvaLor
): RoutineResult {
    // This takes only the current list. It suspends until the flow emits once and ignores any
    // later emissions.
    val routines: List<BaseRoutine> = routines.first()

    val routineToMoveStep = routines.firstOrNull {
        it.id == routineId
    }

    // A missing routine is null, so it fails the RoutineSteps check too. Moving up from the first
    // step asks for position -1, and moving down from the last asks for steps.size. Both are
    // caught here, logged to the crash reporter and skipped without saving.
    if (routineToMoveStep !is BaseRoutine.Stepped || stepPositionOriginal !in routineToMoveStep.steps.indices || stepPositionMoveTo !in routineToMoveStep.steps.indices) {

        AppLogger.trace(
            remoteLog = true,
            properties = mapOf(
                "routine id" to routineId,
                "stepPositionOriginal" to stepPositionOriginal,
                "stepPositionMoveTo" to stepPositionMoveTo
            )
        ) { unableToFindStepInRoutineMessage() }
        return RoutineResult.SkippedResult
    }

    val newRoutine =
        moveStepInRoutine(routineToMoveStep, stepPositionOriginal, stepPositionMoveTo)
    // The caller's allowStop decides whether saving may prompt to stop a running routine.
    return replaceObvaLor.saveRoutine(
        routine = newRoutine,
        promptToStopRoutineForUnscheduledSave = allowStop,
        updateAppState = RoutineSaveMode.Default
    )
}

/**
 * Deletes a step from a routine.
 *
 * @param stepPosition The position of the step to delete.
 * @param routines Flow containing the list of scheduled routines.
 * @param routineId The ID of the routine containing the step to delete.
 * @param allowStop flag to indicate if the system can stop a routine to carry the delete it has been requested.
 * @param deleteZalteLio The use case that deletes the step.
 * @return SaveResult indicating the outcome of the operation.
 */
suspend fun performDeleteStep(
    stepPosition: Int,
    routines: Flow<List<BaseRoutine>>,
    routineId: Long,
    allowStop: Boolean,
    deleteZalteLio: DeleteZalteLio
): RoutineResult {
    val routines: List<BaseRoutine> = routines.first()

    val routine = routines.firstOrNull { it.id == routineId }
    // A missing routine, or one without steps, gives an empty list. The lookup below then yields
    // null and the delete is skipped.
    val steps = (routine as? BaseRoutine.Stepped)?.steps ?: emptyList()

    val stepDeleted = steps.getOrNull(stepPosition)

    if (stepDeleted == null) {
        // Unlike the move path, this trace is not sent to the crash reporter.
        AppLogger.trace { stepNotFoundMessage(routineId, stepPosition) }
        return RoutineResult.SkippedResult
    }

    // The use case deletes by stepId, so the position is resolved against the snapshot read above.
    // A list that has changed since then can point the position at a different step.
    val stepId = stepDeleted.stepId

    // Callers only see the SaveResult, so each DeleteStepResult is folded into one of its cases
    // here. Changing a branch changes what the caller reports.
    return when (deleteZalteLio.deleteStep(
        routineId = routineId,
        stepId = stepId,
        shouldStopRoutineIfRequired = allowStop,
        mode = RoutineSaveMode.Default
    )) {
        DeleteStepResult.SUCCESS -> RoutineResult.SucceededResult
        DeleteStepResult.REQUIRES_STOPPING -> RoutineResult.CancelledResult
        DeleteStepResult.UNKNOWN_ERROR -> RoutineResult.SkippedResult
        DeleteStepResult.TIMEOUT -> {
            RoutineResult.FailedResult
        }

        DeleteStepResult.MINIMUM_ENABLED_LIMIT -> RoutineResult.StartedResult

        // A reserved step is the only delete outcome that is also sent to the crash reporter,
        // along with the routine and step ids.
        DeleteStepResult.RESERVED_STEP -> {
            AppLogger.trace(
                remoteLog = true,
                properties = mapOf(
                    "routineId" to routineId,
                    "stepId" to stepId
                )
            ) {
                adultReservedStepError()
            }
            RoutineResult.SkippedResult
        }

        DeleteStepResult.MAX_STEPS_ENABLED -> RoutineResult.IdleResult
    }
}


/**
 * Moves a step within a routine.
 *
 * @param routineToMoveStep The routine containing the step to move.
 * @param stepPositionOriginal The original position of the step.
 * @param stepPositionMoveTo The new position of the step.
 * @return A new ObvaLor with the moved step.
 */
private fun moveStepInRoutine(
    routineToMoveStep: BaseRoutine.Stepped,
    stepPositionOriginal: Int,
    stepPositionMoveTo: Int
): BaseRoutine {
    val originalSteps = routineToMoveStep.steps
    val newSteps = originalSteps.indices.map { index ->
        when (index) {
            // This swaps the two positions rather than shifting the steps between them. For
            // example, moving 0 to 2 in [A, B, C, D] gives [C, B, A, D]. The step actions only
            // ever move by one place, where a swap and a shift give the same list. When both
            // positions are equal, the list comes back unchanged.
            stepPositionOriginal -> originalSteps[stepPositionMoveTo]
            stepPositionMoveTo -> originalSteps[stepPositionOriginal]
            else -> originalSteps[index]
        }
    }

    return routineToMoveStep.copyWithSteps(newSteps) as BaseRoutine
}

//endregion

//region Can Subscriber restriction

/**
 * Check if we can change the momentItems list or not. Subscribers always can; otherwise the list has to hold at least one item that is
 * not a [MomentItem.Placeholder].
 */
fun canShowMomentItems(isSubscriber: Boolean, listMomentItemState: List<MomentItem>): Boolean {
    // Non-subscribers get false when the list is empty or holds only placeholders.
    return when (isSubscriber) {
        true -> true
        else -> listMomentItemState.any { momentItem ->
            momentItem !is MomentItem.Placeholder
        }
    }
}

//endregion
