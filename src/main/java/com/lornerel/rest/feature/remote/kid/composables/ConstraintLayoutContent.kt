/*
 * Composes one kid step row in a constraint layout: an optional grouping line, the sequence
 * indicator, a step card with its own nested constraint layout, and an optional status badge. Each
 * child is placed by a constraint object that is remembered against the refs and padding it
 * depends on. Content writes the tracker, resets the scope, rebuilds the refs and then emits the
 * children in a fixed order. After each composition a side effect turns the scope's constraints
 * into a ConstraintSet for the start and end states or for the channel.
 */
package com.lornerel.rest.feature.remote.kid.composables

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.neverEqualPolicy
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.node.Ref
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.CompositionSource
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.constraintlayout.compose.ConstraintSet
import androidx.constraintlayout.compose.ConstraintSetForInlineDsl
import androidx.constraintlayout.compose.Measurer
import co.vallenor.rest.domain.model.PendingOneTimeEvent
import com.lornerel.rest.feature.remote.kid.model.KidStepState
import com.lornerel.rest.feature.remote.kid.viewModel.KidTooltipViewModel
import kotlinx.coroutines.channels.Channel

/**
 * Holds the step state, the three tooltip states, the action callback and the layout plumbing as
 * fields, and Content reads all of them on every composition.
 */
internal class ConstraintLayoutContent(
    private val contentTracker: MutableState<Unit>,
    private val compositionSource: Ref<CompositionSource>,
    private val scope: ConstraintLayoutScope,
    private val channel: Channel<ConstraintSet>,
    private val start: MutableState<ConstraintSet?>,
    private val end: MutableState<ConstraintSet?>,
    private val stateInlined: KidStepState,
    private val indicatorTooltipInlined: KidTooltipViewModel.KidTooltipState,
    private val kidStepCardTooltipInlined: KidTooltipViewModel.KidTooltipState,
    private val onActionInlined: (PendingOneTimeEvent) -> Unit,
    private val showTooltipInlined: Boolean,
    private val tooltipStateInlined: KidTooltipViewModel.KidTooltipState,
) {
    @Composable
    fun Content() {
        // The tracker is written on every composition, so anything observing contentTracker is
        // told that the content ran again.
        contentTracker.value = Unit
        // Only an Unknown source becomes Content; any source that is already set is kept.
        if (compositionSource.value == CompositionSource.Unknown) {
            compositionSource.value = CompositionSource.Content
        }
        // The scope is cleared before createRefs, so each pass builds its refs from an empty
        // scope, and the order of the createRefs calls decides which ref each name receives.
        scope.reset()
        with(scope) {
            val (indicatorRef, groupingLineRef, cardRef) = createRefs()
            val (cardLeadingRef, cardBodyRef, cardTrailingRef) = createRefs()
            val statusLabelRef = createRef()
            // Expanded steps use verticalPadding and collapsed steps use horizontalPadding;
            // because this value keys the indicator and card constraints, toggling isExpanded
            // rebuilds both.
            val itemPadding = if (stateInlined.isExpanded) verticalPadding else horizontalPadding

            // The line joining grouped steps is only drawn for steps that belong to a group.
            val groupingLineModifier = when (stateInlined.groupingState) {
                // A step with no groupingState gets no line, so the Box below is skipped.
                null -> null
                // Each grouping case remembers its constraints keyed only on indicatorRef, so the
                // line is always positioned relative to the indicator.
                KidStepState.GroupingState.First -> Modifier.constrainAs(
                    groupingLineRef,
                    remember(indicatorRef) { FirstGroupingLineConstraints(indicatorRef) },
                )
                KidStepState.GroupingState.Middle -> Modifier.constrainAs(
                    groupingLineRef,
                    remember(indicatorRef) { MiddleGroupingLineConstraints(indicatorRef) },
                )
                KidStepState.GroupingState.Last -> Modifier.constrainAs(
                    groupingLineRef,
                    remember(indicatorRef) { LastGroupingLineConstraints(indicatorRef) },
                )
            }
            if (groupingLineModifier != null) {
                // The Box has no content of its own; its size comes from the grouping constraints,
                // and backgroundColor fills it.
                Box(groupingLineModifier.background(backgroundColor))
            }

            // The indicator is constrained against cardRef and the card against indicatorRef, so
            // the two are positioned relative to each other.
            Box(
                Modifier.constrainAs(indicatorRef, remember(itemPadding, cardRef) { IndicatorConstraints(itemPadding, cardRef) }),
                contentAlignment = Alignment.Companion.m(),
            ) {
                SequenceLabelIndicator(
                    Modifier.padding(horizontal = 4.dp),
                    stateInlined.stepDescription,
                    stateInlined.stepLabel,
                    stateInlined.shape,
                    indicatorTooltipInlined,
                )
            }

            // Order matters: the constraints come first, then the composed card modifier, then the
            // clip to the rounded shape, and last the border with the same cornerRadius so that it
            // follows the clipped outline; without hasBorder the empty Modifier leaves the chain
            // unchanged.
            val cardModifier = Modifier
                .constrainAs(cardRef, remember(itemPadding, indicatorRef) { CardConstraints(itemPadding, indicatorRef) })
                .composed(factory = KidStepCardModifier(true, stateInlined))
                .clip(RoundedCornerShape(cornerRadius))
                .then(
                    if (stateInlined.cardStyle.hasBorder)
                        Modifier.border(1.dp, Color.Companion.k(), RoundedCornerShape(cornerRadius))
                    else
                        Modifier,
                )

            // Nested constraint layout hosting the step card.
            val density = LocalDensity.current
            // These objects are remembered with no key, so they are created once; the measurer
            // keeps the density it read on first composition.
            val measurer = remember { Measurer(density) }
            val cardScope = remember { ConstraintLayoutScope() }
            // needsRemeasure is shared by the measure policy and the helpers callback, so a change
            // in the card's helpers can set it for the policy to read.
            val needsRemeasure = remember { mutableStateOf(false) }
            val cardConstraintSet = remember { ConstraintSetForInlineDsl(cardScope) }
            // neverEqualPolicy makes every write of Unit count as a change, so each card content
            // pass invalidates what reads the tracker.
            val cardContentTracker = remember { mutableStateOf(Unit, neverEqualPolicy()) }
            val measurePolicy = remember(measurer, 257) {
                CardMeasurePolicy(cardContentTracker, measurer, cardConstraintSet, 257, needsRemeasure)
            }
            val onHelpersChanged = remember { CardHelpersChanged(needsRemeasure, cardConstraintSet) }
            val designInfoSemantics = remember(measurer) { CardDesignInfoSemantics(measurer) }
            // The card layout joins the constrained card modifier with design-info semantics taken
            // from the same measurer, and measurePolicy measures the CardContent children against
            // cardConstraintSet.
            Layout(
                modifier = cardModifier.semantics(properties = designInfoSemantics),
                content = rememberComposableLambda(
                    1200550679,
                    true,
                    CardContent(
                        cardContentTracker,
                        cardScope,
                        onHelpersChanged,
                        cardTrailingRef,
                        stateInlined,
                        cardLeadingRef,
                        kidStepCardTooltipInlined,
                        cardBodyRef,
                        onActionInlined,
                    ),
                ) as @Composable () -> Unit,
                measurePolicy = measurePolicy,
            )

            // The badge appears only when the step has a status label, and it is constrained
            // against both the card and the indicator.
            val statusLabel = stateInlined.statusLabel
            if (statusLabel != null) {
                StatusLabelBadge(
                    Modifier.constrainAs(statusLabelRef, remember(cardRef, indicatorRef) { BadgeConstraints(cardRef, indicatorRef) }),
                    statusLabel.text,
                    statusLabel.style,
                    if (showTooltipInlined && tooltipStateInlined.event == PendingOneTimeEvent.MRB_TOOLTIPS_B) tooltipStateInlined else null,
                )
            }
        }
        // SideEffect runs after each successful composition, when the refs and constraints of this
        // pass are complete. The action is remembered with scope and channel as keys only, so it
        // keeps the start and end states it was first given.
        SideEffect(remember(scope, channel) { ConstraintLayoutSideEffect(scope, start, end, channel) })
    }
}
