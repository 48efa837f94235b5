package kid.routine.list

import androidx.compose.ui.graphics.Color
import co.vallenor.rest.domain.device.state.PlayingState
import co.vallenor.rest.domain.model.ColorItem
import co.vallenor.rest.domain.model.SoundContent2
import com.lornerel.rest.R
import com.lornerel.rest.feature.remote.kid.model.KidStepState
import display.createPainter
import obleza.ObleZaCard
import overlaycolor.safeOverlayColor
import routine.Step
import app.theme.BrandPalette
import app.ui5.ImageSource
import app.ui5.StringSource
import kotlin.time.Duration

/**
 * Builds the card for one routine step. The card is tappable only for enabled steps, and a step
 * with no duration shows the infinite symbol.
 */
fun createStepCardModel(
    step: Step,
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
    val isPlaying = playingRoutine != null && playingRoutine.startTime == routineId &&
        playingRoutine.duration == stepCardId.resolveStepId()
    val bgLabel = buildStepIconPair(step)
    // Null when the step has a sound, so the card then uses its default content color.
    val accentColor = bgLabel.second
    val mainText = buildStepTitle(step)
    val isLoading = itemActionsHelper.isLoading(stepCardId)
    val overflowMenu = actionMenuState?.let {
        itemActionsHelper.createOverflowMenu(it, sharingEnabled)
    }
    val prefixIcon = buildStepAction(step)
    // A null duration means the step has no set length, so the infinite symbol is shown in its
    // place.
    val durationText =
        stepDuration?.let { StringSource.fromDuration(it, StringSource.DurationFormat.Short) }
            ?: StringSource.fromResource(R.string.infinite_symbol)
    return ObleZaCard(
        topText = topText,
        secondaryLabel = scheduleText,
        contentLabel = mainText,
        actionMenu = overflowMenu,
        background = bgLabel.first,
        contentColor = accentColor,
        circle = prefixIcon,
        duration = durationText,
        outline = isPlaying,
        showWaveform = isPlaying,
        showLoading = isLoading,
        onClick = {
            if (step.isEnabled) {
                onPlay(stepCardId)
            }
        },
    )
}

// A step with a sound shows the sound's artwork; otherwise the step's color is painted.
private fun buildStepIconPair(step: Step): Pair<ImageSource, Color?> {
    return when (val s = step.soundContent){
        is SoundContent2.NoSound -> {
            // Falls back to blueDeep when the color gives no usable overlay.
            step.colorWithContent.createPainter(backgroundImage = false) to step.colorWithContent.safeOverlayColor(
                defaultOverlay = BrandPalette.blueDeep,
                Color.i,
            )
        }
        else -> ImageSource.fromSource(s.action) to null
    }
}

private fun buildStepAction(step: Step): ImageSource? {
    return when (step.soundContent){
        is SoundContent2.NoSound -> null
        else -> {
            // Sound steps show their color as a small circle, but only when a color is set.
            // Otherwise there is no circle.
            step.colorWithContent.takeIf { it.content !is ColorItem.NoColor }?.createPainter(
                backgroundImage = true
            )
        }
    }
}

private fun buildStepTitle(step: Step): StringSource? {
    // Title order is a non-empty step name, then the sound title, then the color title. It is null
    // when none of these apply.
    val mainText = StringSource.literalOrNull(step.name?.takeIf { it.isNotEmpty() })
        ?: step.soundContent.takeIf { it !is SoundContent2.NoSound }?.title?.let { StringSource.literal(it) }
        ?: StringSource.fromNullable(step.colorContent.takeIf { it !is ColorItem.NoColor }?.title)
    return mainText
}
