/*
 * Supplies a lazy-list builder that emits one animated row per kid routine step, together with a
 * private list of three sample step states. addStepItems keys each row by its step's card id, so
 * the list can follow rows across updates and animate their moves. KidRoutineListItem draws each
 * row with a shared tooltip state that may be null. The samples show the shape of a step:
 * sequential circled labels, a grouping that starts at step one and ends at step two, and
 * transition text on steps one and three.
 */
package app.composables

import androidx.compose.animation.core.tween
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import app.tooltip.KidTooltip.KidTooltipState
import app.ui5.ImageSource
import app.ui5.StringSource
import com.lornerel.rest.R
import com.lornerel.rest.feature.remote.kid.model.KidStepState
import com.lornerel.rest.feature.remote.kid.model.KidStepState.GroupingState
import com.lornerel.rest.feature.remote.kid.model.KidStepState.SequenceLabelShape
import com.lornerel.rest.feature.remote.kid.model.KidStepState.StepCardId
import com.lornerel.rest.feature.remote.kid.model.KidStepState.TransitionText
import obleza.ObleZaCard

/**
 * The three steps share the same card content, and each has a distinct StepCardId.Routine pair.
 * Unique ids matter if this list is passed to addStepItems, because those ids become the list
 * keys.
 */
private val stepStates = listOf(
    KidStepState(
        stepCardId = StepCardId.Routine(34, 24),
        sequenceLabel = StringSource.literal("1"),
        sequenceLabelShape = SequenceLabelShape.Circle,
        obleZaCard = ObleZaCard(
            secondaryLabel = StringSource.literal("M, F"),
            contentLabel = StringSource.literal("Read Together"),
            duration = StringSource.literal("15 M"),
            circle = ImageSource.color(Color.Blue),
            topText = StringSource.literal("Also #1 On Touch Ring"),
            outline = false,
            showWaveform = false,
            actionMenu = ObleZaCard.ActionMenu(ImageSource.drawable(R.drawable.ic_kebab), null),
            contentColor = Color.Transparent,
            background = ImageSource.color(Color.Blue),
            onClick = {}
        ),
        groupingState = GroupingState.Start,
        isSecondStep = false,
        transitionText = TransitionText(
            StringSource.literal("Auto-Followed by"), showIcon = true),
    ),
    KidStepState(
        stepCardId = StepCardId.Routine(35, 25),
        sequenceLabel = StringSource.literal("2"),
        sequenceLabelShape = SequenceLabelShape.Circle,
        obleZaCard = ObleZaCard(
            secondaryLabel = StringSource.literal("M, F"),
            contentLabel = StringSource.literal("Read Together"),
            duration = StringSource.literal("15 M"),
            circle = ImageSource.color(Color.Blue),
            outline = false,
            showWaveform = false,
            actionMenu = ObleZaCard.ActionMenu(ImageSource.drawable(R.drawable.ic_kebab), null),
            background = ImageSource.color(Color.Blue),
            onClick = {}
        ),
        groupingState = GroupingState.End,
        isSecondStep = false,
    ),
    KidStepState(
        stepCardId = StepCardId.Routine(36, 26),
        sequenceLabel = StringSource.literal("3"),
        sequenceLabelShape = SequenceLabelShape.Circle,
        obleZaCard = ObleZaCard(
            secondaryLabel = StringSource.literal("M, F"),
            contentLabel = StringSource.literal("Read Together"),
            duration = StringSource.literal("15 M"),
            circle = ImageSource.color(Color.Blue),
            outline = false,
            showWaveform = false,
            actionMenu = ObleZaCard.ActionMenu(ImageSource.drawable(R.drawable.ic_kebab), null),
            background = ImageSource.color(Color.Blue),
            onClick = {}
        ),
        isSecondStep = false,
        transitionText = TransitionText(
            StringSource.literal("Auto-Followed by"), showIcon = true),
    ),
)

/**
 * OptIn is required because animateItemPlacement is an experimental foundation API. Compose
 * requires lazy keys to be unique, so two steps with the same stepCardId would fail at runtime.
 * contentType always returns null, which makes every row one reuse type.
 */
@OptIn(ExperimentalFoundationApi::class)
fun LazyListScope.addStepItems(
    state: List<KidStepState>,
    tooltipState: KidTooltipState?,
) = items(
    count = state.size,
    key = { state[it].stepCardId },
    contentType = { null },
) { index: Int ->
    val step = state[index]
    // Each row animates position changes over 250ms and is at least 110dp tall. tooltipState is
    // passed through unchanged.
    KidRoutineListItem(
        modifier = Modifier
            .animateItemPlacement(animationSpec = tween(250))
            .heightIn(min = 110.dp),
        state = step,
        tooltipState = tooltipState,
    )
}
