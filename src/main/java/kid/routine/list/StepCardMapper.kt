/*
 * Turns one routine step into its card model: background and content color come from the step's
 * sound or color, the title from name, sound or color, and the overflow menu and loading flag from
 * ItemActionsHelper. The card outlines and shows a waveform while it matches the playing routine.
 */
package kid.routine.list

import androidx.compose.ui.graphics.Color
import co.vallenor.rest.domain.device.state.PlayingState
import co.vallenor.rest.domain.model.ColorItem
import co.vallenor.rest.domain.model.SoundContent2
import com.lornerel.rest.R
import com.lornerel.rest.feature.remote.kid.model.KidStepState
import app.display.createPainter
import obleza.ObleZaCard
import app.overlaycolor.getSafeOverlayColor
import app.routine.Step2
import app.theme.BrandPalette
import app.ui5.ImageSource
import app.ui5.StringSource
import kotlin.time.Duration

fun createStepCardModel(
    step: Step2,
    stepDuration: Duration?,
    scheduleText: StringSource,
    stepCardId: KidStepState.StepCardId,
    playingRoutine: PlayingState.PlayingRoutine?,
    topText: StringSource?,
    actionMenuState: ActionMenuState?,
    itemActionsHelper: ItemActionsHelper,
    sharingEnabled: Boolean,
    onPlay: (KidStepState.StepCardId) -> Unit,
): ObleZaCard {
    val routineId = stepCardId.resolveRoutineId()
    // The card is playing only when both the routine and the step match the playing routine
    val stepNumber = when (stepCardId) {
        is KidStepState.StepCardId.ZalteLio -> stepCardId.stepIndex
        is KidStepState.StepCardId.Routine -> 1
    }
    val isPlaying = playingRoutine != null && playingRoutine.routineId == routineId &&
        playingRoutine.currentStep == stepNumber
    val bgLabel = buildStepIconPair(step)
    val accentColor = bgLabel.second
    val mainText = buildStepTitle(step)
    val isLoading = itemActionsHelper.isLoading(stepCardId)
    // No overflow menu is built when actionMenuState is null.
    val overflowMenu = actionMenuState?.let {
        itemActionsHelper.createOverflowMenu(it, sharingEnabled)
    }
    val prefixIcon = buildStepAction(step)
    // A null duration shows the infinite symbol instead of a time.
    val durationText =
        stepDuration?.let { StringSource.duration(it, StringSource.ShortDurationFormat) }
            ?: StringSource.fromResource(R.string.infinite_symbol)
    return ObleZaCard(
        topText = topText,
        secondaryLabel = scheduleText,
        contentLabel = mainText ?: StringSource.empty(),
        actionMenu = overflowMenu,
        background = bgLabel.first,
        contentColor = accentColor,
        circle = prefixIcon,
        duration = durationText,
        outline = isPlaying,
        showWaveform = isPlaying,
        showLoading = isLoading,
        onClick = {
            if (step.enabled) {
                onPlay(stepCardId)
            }
        },
    )
}

// A step with a sound shows the sound's artwork; otherwise the step's color is painted.
private fun buildStepIconPair(step: Step2): Pair<ImageSource, Color?> {
    return when (val s = step.soundWithContent.content){
        is SoundContent2.NoSound -> {
            // The overlay color comes from the step's color with blueDeep and white as the dark
            // and light choices, falling back to blueDeep; sound cards get a null content color.
            createPainter(step.colorWithContent) to (
                step.colorWithContent.getSafeOverlayColor(dark = BrandPalette.blueDeep, light = Color.White)
                    ?: BrandPalette.blueDeep
            )
        }
        else -> ImageSource.fromSource(s.imageUrl) to null
    }
}

private fun buildStepAction(step: Step2): ImageSource? {
    return when (step.soundWithContent.content){
        is SoundContent2.NoSound -> null
        else -> {
            // Only steps with both a sound and a color get a thumbnail of the color as the circle
            // icon.
            step.colorWithContent.takeIf { it.content !is ColorItem.NoColor }?.let {
                createPainter(it, thumbnail = true)
            }
        }
    }
}

private fun buildStepTitle(step: Step2): StringSource? {
    // Title priority: non-empty name, then sound title, then color title; an empty name falls
    // through like a null one.
    val mainText = StringSource.literalOrNull(step.name?.takeIf { it.isNotEmpty() })
        ?: step.soundWithContent.content.takeIf { it !is SoundContent2.NoSound }?.title?.let { StringSource.literal(it) }
        ?: StringSource.fromNullable(step.colorWithContent.content.takeIf { it !is ColorItem.NoColor }?.title)
    return mainText
}
