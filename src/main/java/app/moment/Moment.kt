/*
 * Builds the display state for routine and step cards in the moment list, and carries out step
 * deletion and reordering on stored routines. BaseRoutine.toMomentItemState picks a builder by
 * routine type, and each builder turns that routine into a MomentComponent. Step2.toStepItemState
 * builds a step card whose actions capture the routine id and zero-based step index. Those actions
 * call back into caller-supplied lambdas, which can end in performDeleteStep or performMoveStep.
 * Both read the first routine list from the flow, validate the positions, build a new routine and
 * hand it to CreateOrReplaceObvaLor.
 */
package app.moment

import androidx.compose.ui.graphics.Color
import app.core.formatDays
import app.core.formatLocalTime
import app.core.formatTime
import app.display.createPainter
import app.editform.ContentCardMenuItem
import app.editform.EditAction
import app.editform.EntityKey
import app.editform.ItemState
import app.editform.MomentComponent
import app.editform.MomentThemeType
import app.logging.Logger
import app.routine.AbstractCue
import app.routine.Alarm
import app.routine.BedtimeBeacon
import app.routine.Cue
import app.routine.KidRoutine
import app.routine.MorningRoutine
import app.routine.Program2
import app.routine.Routine2
import app.routine.BaseRoutine
import app.routine.Step2
import app.routine.StepColor2
import app.routine.WakeBeacon
import app.routine.withSteps
import app.obvalor.CreateOrReplaceObvaLor
import app.obvalor.AppStateUpdate
import app.obvalor.UpdateResult
import app.theme.BrandPalette
import app.theme.DangerPalette
import co.vallenor.rest.domain.model.ColorItem
import co.vallenor.rest.domain.model.SoundContent2
import co.vallenor.rest.domain.model.resolvedDuration
import co.vallenor.rest.domain.model.resolvedHatchId
import app.ui5.ImageSource
import app.ui5.ImageSource2
import app.ui5.StringSource
import util.typemap.TypeKeyedMap
import util.typemap.typedMapOfVarargs
import cloud9.card.toContentCardState
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.lornerel.rest.R
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import ui.background.Background

/**
 * Returns the white audio-wave Lottie with an accessibility description while playing, and null
 * otherwise, so the title has no end drawable.
 */
private fun playingAnimationState(isPlaying: Boolean) =
    if (isPlaying) ImageSource.fromLottie(LottieCompositionSpec.RawRes(R.raw.audiowave_white), description = StringSource.resource(R.string.playing_animation))
    else null

// Content with id 9998 falls back to the amber border
private fun resolveColorLong(content: ColorItem): Color =
    (if (content.id.resolvedHatchId() != 9998L) BrandPalette.red else null) ?: BrandPalette.amber

/**
 * A no-color step gets its image layered under an amber outline icon; any other color gets a
 * border from resolveColorLong around the step's painter.
 */
private fun colorImageState(stepColor: StepColor2) =
    if(stepColor.content.isNoColor) Background.Layered(listOf(
            ImageSource2.fromSource(stepColor.content.imageUrl),
            ImageSource2.fromResource(R.drawable.ic_no_color_outline, null, tint = BrandPalette.amber)
        ))
    else Background.Bordered(resolveColorLong(stepColor.content), createPainter(stepColor, true))

/**
 * Edit and Delete are always enabled, and only the two move items follow the flags;
 * momentItemState passes false for both.
 */
private fun editActions(canMoveUp: Boolean, canMoveDown: Boolean) = listOf(
    ContentCardMenuItem(label = StringSource.resource(R.string.edit), icon = ImageSource2.fromResource(R.drawable.ic_edit_white), action = EditAction.Edit),
    ContentCardMenuItem(label = StringSource.resource(R.string.move_up), icon = ImageSource2.fromResource(R.drawable.ic_move_up), action = EditAction.MoveUp, enabled = canMoveUp),
    ContentCardMenuItem(label = StringSource.resource(R.string.move_down), icon = ImageSource2.fromResource(R.drawable.ic_move_down), action = EditAction.MoveDown, enabled = canMoveDown),
    ContentCardMenuItem(label = StringSource.resource(R.string.delete), icon = ImageSource2.fromResource(R.drawable.ic_delete_white), labelColor = DangerPalette.rose, action = EditAction.Delete),
)

/**
 * Every callback captures routineId and the zero-based index. playStep receives index + 1, while
 * delete and move receive index itself. Moving up from index 0 asks for -1, which performMoveStep
 * rejects with UNKNOWN_ERROR.
 */
private fun stepActions(playingStep: Int?, index: Int, playStep: (Long, Int) -> Unit, routineId: Long, navigateToAddOrEditStep: () -> Unit, deleteStep: (Long, Int) -> Unit, moveStepToIndex: (Long, Int, Int) -> Unit, requestResetDeleteState: Boolean, clearDeleteStateResetRequest: () -> Unit) =
    typedMapOfVarargs(
        ItemState.SelectableState(onSelected = { if (playingStep != index) {playStep(routineId, index + 1)} }),
        ItemState.EditableState(onEdited = navigateToAddOrEditStep),
        ItemState.DeletableState(onDeleted = { deleteStep(routineId, index) }),
        ItemState.MovableUpState(onMoveUp = { moveStepToIndex(routineId, index, index - 1)  }),
        ItemState.MovableDownState(onMoveDown = { moveStepToIndex(routineId, index, index + 1) }),
        ItemState.SwipeState(iconContent = ImageSource2.fromResource(R.drawable.ic_delete_item),
            resetSwipeState = if (requestResetDeleteState) {DeleteStateResetter(clearDeleteStateResetRequest)} else null,
            onSwiped = {deleteStep(routineId, index) })
    )

/**
 * Playing takes precedence over premium: a playing premium cue shows the audio wave, not the star.
 */
private fun premiumOrPlayingState(cue: AbstractCue, isPlaying: Boolean) =
    if (isPlaying) ImageSource.fromLottie(LottieCompositionSpec.RawRes(R.raw.audiowave_white))
    else if (cue.soundWithContent.content.isPremium) ImageSource.fromResource(R.drawable.ic_star_v2, description = StringSource.resource(R.string.premium_content), tint = Color.White)
    else null

/**
 * Returns the audio wave when this step is the playing one, and otherwise a decoration from the
 * sound state.
 */
private fun stepIconState(step: Step2, playingStep: Int?, index: Int, hasNoSound: Boolean) =
    if (playingStep != index){
        // The no-sound icon takes precedence over the premium star.
        if(hasNoSound){
            ImageSource.fromResource(R.drawable.ic_no_sound_cloud9, description = StringSource.resource(R.string.premium_content), tint = Color.White)
        } else {
            // A step that has a sound and is not premium gets no decoration, shown as null.
            if (step.soundContent().isPremium) ImageSource.fromResource(R.drawable.ic_star_v2, description = StringSource.resource(R.string.premium_content), tint = Color.White)
            else null
        }}
    else ImageSource.fromLottie(LottieCompositionSpec.RawRes(R.raw.audiowave_white))


/**
 * Removes one step by zero-based position and saves the routine again, or returns UNKNOWN_ERROR
 * without saving if the routine or position is invalid.
 */
suspend fun performDeleteStep(
    stepPosition: Int,
    routines: Flow<List<BaseRoutine>>,
    routineId: Long,
    allowStop: Boolean,
    replaceObvaLor: CreateOrReplaceObvaLor
): UpdateResult {
    // Suspends until the flow emits and uses only that first list, so later changes are not seen.
    val loadedSteps = routines.first()

    // Null when no routine has this id or when the match is not a stepped routine.
    val steps = loadedSteps.firstOrNull {it.id == routineId } as? BaseRoutine.Stepped

    val steps1 = steps?.steps

    // Guards against a missing routine and an out-of-range position, for example position 3 in a
    // three-step list, before any index is used.
    val routine = if (steps == null || steps1 == null || stepPosition !in steps1.indices){
        Logger.logDebug{"Unable to find step in routine id: $routineId and stepPosition: $stepPosition"}
        return UpdateResult.UNKNOWN_ERROR
    }
    else {
        steps
    }

    // For example, steps [a, b, c] with stepPosition 1 become [a, c].
    val filteredSteps = steps1.filterIndexed { index, _ -> index != stepPosition }

    // Each concrete type is copied so its other fields are kept. This when has no else, so any new
    // Stepped subtype needs its own branch here.
    val newRoutineWithRemovedStepAtPosition: BaseRoutine = when(routine) {
        is MorningRoutine -> routine.copy(steps = filteredSteps)
        is Routine2 -> routine.copy(steps = filteredSteps)
        is KidRoutine -> routine.copy(steps = filteredSteps)
    }


    // The result of createOrReplace is returned unchanged to the caller.
    return  replaceObvaLor.createOrReplace(newRoutineWithRemovedStepAtPosition, allowStop, AppStateUpdate.AppStateUpdateFirst)
}

/**
 * Swaps two steps by zero-based position and saves the routine, or returns UNKNOWN_ERROR if either
 * position is outside the step list.
 */
suspend fun performMoveStep(
    stepPositionOriginal: Int,
    stepPositionMoveTo: Int,
    routines: Flow<List<BaseRoutine>>,
    routineId: Long,
    allowStop: Boolean,
    replaceObvaLor: CreateOrReplaceObvaLor
): UpdateResult {
    val loadedRoutines = routines.first()

    // A missing id and a routine without steps both give null here.
    val routineToMoveStep = loadedRoutines.firstOrNull {it.id == routineId } as? BaseRoutine.Stepped
    // Both positions are checked, so a move up from the first step or down from the last one stops
    // here.
    if (routineToMoveStep == null || stepPositionOriginal !in routineToMoveStep.steps.indices || stepPositionMoveTo !in routineToMoveStep.steps.indices){
        // Unlike the delete path, this log is marked for remote logging and carries the id and
        // both positions as properties.
        Logger.logDebug(remoteLog = true, properties = mapOf("routine id" to routineId, "stepPositionOriginal" to stepPositionOriginal, "stepPositionMoveTo" to stepPositionMoveTo)){
            "Unable to find step in routine" }
        return UpdateResult.UNKNOWN_ERROR
    }
    // Uses withSteps rather than a per-type copy, and the result is cast back to BaseRoutine for
    // saving.
    val reOrderedSteps = reorderSteps(routineToMoveStep, stepPositionOriginal, stepPositionMoveTo)
    return replaceObvaLor.createOrReplace(reOrderedSteps, allowStop, AppStateUpdate.AppStateUpdateFirst)
}

// Swaps the steps at the two positions
private fun reorderSteps(
    routineToMoveStep: BaseRoutine.Stepped,
    stepPositionOriginal: Int,
    stepPositionMoveTo: Int
) = routineToMoveStep.withSteps(
                List(routineToMoveStep.steps.size){
                    // For example, [a, b, c, d] with positions 1 and 3 gives [a, d, c, b]. If both
                    // positions are equal, the first branch returns the same step and the list is
                    // unchanged.
                    when(it){
                        stepPositionOriginal -> routineToMoveStep.steps[stepPositionMoveTo]
                        stepPositionMoveTo -> routineToMoveStep.steps[stepPositionOriginal]
                        else -> routineToMoveStep.steps[it]
                    }
                }
            ) as BaseRoutine

/**
 * Free users get the list hidden only when the premium-hiding flag is on and no component carries
 * data.
 */
fun shouldShowMomentList(
    hidePremiumForFreeUsers: Boolean,
    isPremium: Boolean,
    listMomentItemState: List<MomentComponent>
) = if (hidePremiumForFreeUsers && !isPremium){
    // An empty list gives false here, so it is hidden too. For example, [NoData, NoData] gives
    // false, while [NoData, Expandable] gives true.
    listMomentItemState.any{it !is MomentComponent.NoData}
} else {
    // Premium users, or free users with the flag off, always see the list.
    true
}

/**
 * Cue cards are expanded unless editing, and have the same no-color or bordered color image as
 * steps, but built from the color's imageUrl. Their move items are always disabled.
 */
private fun momentItemState(cue: AbstractCue, editing: Boolean, isPlaying: Boolean, actions: TypeKeyedMap<ItemState>) =
    MomentComponent.Expandable(
        id = EntityKey.RoutineKey(cue.id),
        actions = actions,
        title = StringSource.literal(cue.name),
        subtitle = null,
        duration = cue.duration.toContentCardState(cue.soundWithContent.content.resolvedDuration()),
        primaryImage = ImageSource2.fromSource(cue.soundWithContent.content.imageUrl),
        secondaryImage = if (cue.colorWithContent.content.isNoColor) Background.Layered(listOf(
            ImageSource2.fromSource(cue.colorWithContent.content.imageUrl),
            ImageSource2.fromResource(R.drawable.ic_no_color_outline, null, tint = BrandPalette.amber)
        ))
        else Background.Bordered(resolveColorLong(cue.colorWithContent.content), ImageSource2.fromSource(cue.colorWithContent.content.imageUrl)),
        titleDecoratorIcon = premiumOrPlayingState(cue, isPlaying),
        isPlaying = isPlaying,
        expanded = !editing,
        enabled = cue.isEnabled,
        menuList = editActions(canMoveUp = false, canMoveDown = false),
    )

/**
 * With sunrise on, the icon comes from the sunrise color with a red border. Otherwise defaultColor
 * is required, and requireNotNull throws IllegalArgumentException if it is null.
 */
private fun defaultBeaconItemState(alarm: Alarm, defaultColor: ColorItem?, actions: TypeKeyedMap<ItemState>, isPlaying: Boolean) =
    MomentComponent.Scheduled(
        id = EntityKey.RoutineKey(alarm.id),
        icon = if(alarm.sunriseEnabled) {ImageSource2.fromSource(alarm.sunriseColor.content.imageUrl)}
                else ImageSource2.fromSource(requireNotNull(defaultColor) { "no color is required" }.imageUrl),
        iconBorder = if(alarm.sunriseEnabled) BrandPalette.red else BrandPalette.blueDeep,
        title = StringSource.formatLocalTime(alarm.startTime),
        repeatText = StringSource.formatDays(alarm.daysOfWeek),
        actions = actions,
        active = isPlaying,
        titleEndDrawable = playingAnimationState(isPlaying),
        momentThemeType = MomentThemeType.Light)

/**
 * A cue whose sound has the default id shows the no-sound icon in place of the playing animation.
 * Otherwise the wave shows only while playing.
 */
private fun soundBeaconItemState(
    cue: Cue,
    actions: TypeKeyedMap<ItemState>,
    isPlaying: Boolean
) = MomentComponent.Scheduled(
    id = EntityKey.RoutineKey(cue.id),
    icon = if(cue.colorWithContent.content.isNoColor) ImageSource2.fromResource(R.drawable.ic_no_color_outline, null, tint = BrandPalette.amber)
            else ImageSource2.fromSource(cue.colorWithContent.content.imageUrl),
    iconBorder = BrandPalette.red,
    title = StringSource.formatTime(cue.schedule.startTimeOfDay),
    repeatText = StringSource.formatDays(cue.schedule.daysOfWeek),
    actions = actions,
    active = isPlaying,
    titleEndDrawable = if (cue.soundWithContent.content.hasDefaultId()) ImageSource.fromResource(R.drawable.ic_no_sound_cloud9)
            else if (isPlaying) playingAnimationState(isPlaying) else null,
    momentThemeType = MomentThemeType.Dark
)

/**
 * Unlike the alarm and cue cards, this one has a fixed resource title instead of a start time, and
 * no iconBorder is passed.
 */
private fun timeToRiseBeaconItemState(wakeBeacon: WakeBeacon, actions: TypeKeyedMap<ItemState>, isPlaying: Boolean) =
    MomentComponent.Scheduled(
        id = EntityKey.RoutineKey(wakeBeacon.id),
        icon = ImageSource2.fromSource(wakeBeacon.timeToRiseColor.content.imageUrl),
        title = StringSource.resource(R.string.time_to_rise_beacon),
        repeatText = StringSource.formatDays(wakeBeacon.daysOfWeek),
        actions = actions,
        active = isPlaying,
        titleEndDrawable = playingAnimationState(isPlaying),
        momentThemeType = MomentThemeType.Light)

/**
 * Same card shape as the wake beacon, with the bedtime color's image and a fixed bedtime title.
 */
private fun adultBedtimeBeaconItemState(bedtime: BedtimeBeacon, actions: TypeKeyedMap<ItemState>, isPlaying: Boolean) =
    MomentComponent.Scheduled(
        id = EntityKey.RoutineKey(bedtime.id),
        icon = ImageSource2.fromSource(bedtime.color.content.imageUrl),
        title = StringSource.resource(R.string.adult_bedtime_beacon_title),
        repeatText = StringSource.formatDays(bedtime.daysOfWeek),
        actions = actions,
        active = isPlaying,
        titleEndDrawable = playingAnimationState(isPlaying),
        momentThemeType = MomentThemeType.Light)


/**
 * Branches are tried in order, so a routine matching an earlier type never reaches a later branch.
 * Any type without a builder yields null, so callers must handle a missing card.
 */
fun BaseRoutine.toMomentItemState(
    isPlaying: Boolean, actions: TypeKeyedMap<ItemState>, editing: Boolean, defaultColor: ColorItem?
) = when (this) {
    is Alarm -> defaultBeaconItemState(this, defaultColor, actions, isPlaying)
    is AbstractCue -> momentItemState(this, editing, isPlaying, actions)
    is Cue -> soundBeaconItemState(this, actions, isPlaying)
    is WakeBeacon -> timeToRiseBeaconItemState(this, actions, isPlaying)
    is BedtimeBeacon -> adultBedtimeBeaconItemState(this, actions, isPlaying)
    // Stepped routines and programs have no moment item state
    is Program2, is Routine2, is KidRoutine, is MorningRoutine -> null
    else -> null
}

/**
 * The card key pairs routineId with the zero-based index, so moving or deleting a step changes
 * which key a step carries. isPlaying is true only when playingStep equals index; null means no
 * step is playing.
 */
fun Step2.toStepItemState(
    routineId: Long,
    index: Int,
    playingStep: Int?,
    editing: Boolean,
    canMoveUp: Boolean,
    canMoveDown: Boolean,
    requestResetDeleteState: Boolean,
    subtitle: StringSource? = null,
    momentThemeType: MomentThemeType,
    navigateToAddOrEditStep: () -> Unit,
    clearDeleteStateResetRequest: () -> Unit,
    playStep: (Long, Int) -> Unit,
    deleteStep: (Long, Int) -> Unit,
    moveStepToIndex: (Long, Int, Int) -> Unit
) = MomentComponent.Expandable(
        id = EntityKey.ZalteLioKey(routineId, index),
        actions = stepActions(playingStep, index, playStep, routineId, navigateToAddOrEditStep, deleteStep, moveStepToIndex, requestResetDeleteState, clearDeleteStateResetRequest),
        subtitle = subtitle,
        title = StringSource.literal(soundContent().title),
        duration = duration.toContentCardState(soundContent().resolvedDuration()),
        primaryImage =
            if (soundContent() is SoundContent2.NoSound) when(momentThemeType){
                // In the light theme a silent step shows the bundled silence drawable.
                MomentThemeType.Light -> ImageSource2.fromResource(R.drawable.ic_silence)
                // In the dark theme a silent step keeps its own content image, like a step with
                // sound.
                MomentThemeType.Dark -> ImageSource2.fromSource(soundContent().imageUrl)
            } else ImageSource2.fromSource(soundContent().imageUrl),
        secondaryImage = colorImageState(colorWithContent),
        titleDecoratorIcon = stepIconState(this, playingStep, index, soundContent().hasDefaultId()),
        isPlaying = playingStep != null && playingStep == index,
        expanded = !editing,
        enabled = enabled,
        menuList = editActions(canMoveUp, canMoveDown),
        momentThemeType = momentThemeType
    )
