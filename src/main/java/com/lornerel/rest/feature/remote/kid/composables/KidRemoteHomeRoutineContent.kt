/*
 * Renders kid routine steps as rows of a lazy list, and keeps a fixed list of four sample routine
 * steps. The LazyListScope extension takes a ready list of KidStepState and adds one
 * KidRoutineListItem per step. It passes every row the same tooltip state and action callback, so
 * the caller owns both the data and the handling of actions. In the sample steps, each id pairs
 * two Long values and the labels run 1 to 4. The first three steps carry Start, Middle and End
 * grouping, and the first and last steps carry an auto-follow note.
 */
package com.lornerel.rest.feature.remote.kid.composables

import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.h
import androidx.compose.foundation.layout.k
import androidx.compose.foundation.layout.m
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import co.vallenor.compose.util.resources.IconResource
import co.vallenor.compose.util.resources.StringSource
import com.lornerel.rest.R
import com.lornerel.rest.feature.remote.kid.model.KidStepState
import com.lornerel.rest.feature.remote.kid.viewModel.KidTooltipViewModel
import com.lornerel.rest.feature.remote.kid.viewModel.helper.KidStepCardInfoStateAction
import com.lornerel.rest.feature.remote.kid.composables.StepCardContent

// Sample routine steps with start, middle and end grouping
private val routineSteps = listOf(
    KidStepState(
        id = KidStepState.StepCardId.Routine(34L, 24L),
        label = StringSource.literal("1"),
        isActive = false,
        sequenceShape = KidStepState.SequenceLabelShape.Circle,
        content = StepCardContent(
            bubbleLabel = StringSource.literal("Also #1 On Touch Ring"),
            caregiverLabel = StringSource.literal("M, F"),
            desc = StringSource.literal("Read Together"),
            secondaryLabel = null,
            icon = StepCardContent.ActionIcon(
                IconResource.resource(res = R.drawable.ic_kebab),
                null,
            ),
            leadingIcon = IconResource.color(Color.b()),
            tint = Color.l(),
            trailingIcon = IconResource.color(Color.b()),
            durationLabel = StringSource.literal("15 M"),
            isCompleted = false,
            onAction = {},
        ),
        groupingState = KidStepState.GroupingState.Start,
        autoFollow = KidStepState.AutoFollow(StringSource.literal("Auto-Followed by"), true),
    ),
    KidStepState(
        id = KidStepState.StepCardId.Routine(32L, 25L),
        label = StringSource.literal("2"),
        isActive = false,
        sequenceShape = KidStepState.SequenceLabelShape.Circle,
        content = StepCardContent(
            caregiverLabel = StringSource.literal("M, F"),
            desc = StringSource.literal("Read Together"),
            secondaryLabel = null,
            icon = StepCardContent.ActionIcon(
                IconResource.resource(res = R.drawable.ic_kebab),
                null,
            ),
            leadingIcon = IconResource.color(Color.b()),
            trailingIcon = IconResource.color(Color.b()),
            durationLabel = StringSource.literal("15 M"),
            isCompleted = false,
            onAction = {},
        ),
        groupingState = KidStepState.GroupingState.Middle,
    ),
    KidStepState(
        id = KidStepState.StepCardId.Routine(35L, 26L),
        label = StringSource.literal("3"),
        isActive = false,
        sequenceShape = KidStepState.SequenceLabelShape.Circle,
        content = StepCardContent(
            caregiverLabel = StringSource.literal("M, F"),
            desc = StringSource.literal("Read Together"),
            secondaryLabel = null,
            icon = StepCardContent.ActionIcon(
                IconResource.resource(res = R.drawable.ic_kebab),
                null,
            ),
            leadingIcon = IconResource.color(Color.b()),
            trailingIcon = IconResource.color(Color.b()),
            durationLabel = StringSource.literal("15 M"),
            isCompleted = false,
            onAction = {},
        ),
        groupingState = KidStepState.GroupingState.End,
    ),
    KidStepState(
        id = KidStepState.StepCardId.Routine(36L, 26L),
        label = StringSource.literal("4"),
        isActive = false,
        sequenceShape = KidStepState.SequenceLabelShape.Circle,
        content = StepCardContent(
            caregiverLabel = StringSource.literal("M, F"),
            desc = StringSource.literal("Read Together"),
            secondaryLabel = null,
            icon = StepCardContent.ActionIcon(
                IconResource.resource(res = R.drawable.ic_kebab),
                null,
            ),
            leadingIcon = IconResource.color(Color.b()),
            trailingIcon = IconResource.color(Color.b()),
            durationLabel = StringSource.literal("15 M"),
            isCompleted = false,
            onAction = {},
        ),
        autoFollow = KidStepState.AutoFollow(StringSource.literal("Auto-Followed by"), true),
    ),
)

/**
 * Must be called inside a LazyColumn or LazyRow content block, because it only adds items to the
 * receiving LazyListScope. An empty state list adds no rows. tooltipState may be null and is
 * forwarded unchanged to each row, which decides how to use it. Actions from any row reach
 * onAction as KidStepCardInfoStateAction values, and this function does not handle them itself.
 */
fun LazyListScope.kidRemoteRoutineContent(
    state: List<KidStepState>,
    tooltipState: KidTooltipViewModel.KidTooltipState?,
    onAction: (KidStepCardInfoStateAction) -> Unit,
) {
    // Each row is keyed by step.key. Compose requires these keys to be unique within the list and
    // throws on a duplicate. Stable keys also let animateItem follow a step when steps are
    // reordered, added or removed. New rows fade in over 250 ms through tween(250). The modifier
    // chain then applies h(), k(110.dp) and m(8.dp, 0.dp, 4.dp, 0.dp) in that order. Modifier
    // order matters, so reordering these calls can change the row layout.
    items(
        items = state,
        key = { it.key },
    ) { step ->
        KidRoutineListItem(
            state = step,
            tooltipState = tooltipState,
            modifier = Modifier
                .animateItem(
                    fadeInSpec = tween(250),
                )
                .h()
                .k(110.dp)
                .m(8.dp, 0.dp, 4.dp, 0.dp),
            onAction = onAction,
        )
    }
}
