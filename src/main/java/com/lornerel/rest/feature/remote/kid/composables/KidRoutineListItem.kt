/*
 * Renders one step of a kid routine list as a ConstraintLayout. A sequence indicator sits on the
 * left, a rounded card in the middle holds an optional label and the card info, and an optional
 * description sits below the card. A grouping strip behind the indicator joins consecutive grouped
 * steps, and its vertical extent depends on where the step falls in the group. One tooltip state
 * from the view model is routed to at most one child: it only applies when its stepId matches this
 * step, and its event then picks the indicator (A, E), the card info (C, D) or the description
 * (B). Card actions go straight up through onAction.
 */
package com.lornerel.rest.feature.remote.kid.composables

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension

import co.vallenor.compose.util.resources.StringSource
import co.vallenor.compose.util.resources.resolve
import co.vallenor.rest.domain.model.PendingOneTimeEvent

import com.lornerel.rest.feature.remote.kid.model.KidStepState
import com.lornerel.rest.feature.remote.kid.viewModel.KidTooltipViewModel
import com.lornerel.rest.feature.remote.kid.viewModel.helper.KidStepCardInfoStateAction
import com.lornerel.rest.ui.tooltip.ArrowPosition

import theme.AppColors
import theme.AppTheme
import theme.bodyMedium
import tooltip.Tooltip
import tooltipcontent.TooltipContent

/**
 * One radius is shared by the card background, clip and border so that all three follow the same
 * rounded outline.
 */
private val cornerRadius: Dp = 8.dp
private val horizontalPadding: Dp = 16.dp
private val verticalPadding: Dp = 8.dp
/**
 * The same color paints the grouping strip, the card background and the label background, so these
 * pieces read as one surface.
 */
private val backgroundColor: Color = AppColors.backgroundTertiary

@Composable
fun KidRoutineListItem(
    state: KidStepState,
    tooltipState: KidTooltipViewModel.KidTooltipState?,
    modifier: Modifier = Modifier,
    onAction: (KidStepCardInfoStateAction) -> Unit
) {
    // Gates all three tooltip slots, so a tooltip aimed at another step is never shown in this
    // item.
    val showTooltip = tooltipState?.stepId == state.id
    // Example: a matching stepId with event MRB_TOOLTIPS_E lands here, while MRB_TOOLTIPS_C yields
    // null here and goes to the card instead.
    val indicatorTooltip = if (showTooltip) {
        tooltipState?.takeIf {
            setOf(PendingOneTimeEvent.MRB_TOOLTIPS_A, PendingOneTimeEvent.MRB_TOOLTIPS_E).contains(it.event)
        }
    } else {
        null
    }
    val kidStepCardTooltip = if (showTooltip) {
        tooltipState?.takeIf {
            setOf(PendingOneTimeEvent.MRB_TOOLTIPS_C, PendingOneTimeEvent.MRB_TOOLTIPS_D).contains(it.event)
        }
    } else {
        null
    }

    ConstraintLayout(modifier) {
        val (indicator, grouping, card) = createRefs()
        val (cardLabel, cardContent, _) = createRefs()
        val stepDescription = createRef()

        // Gives 8dp with an indicator and 16dp without. The value is used both as the indicator's
        // offset below the card top and as the gap between indicator and card.
        val margin = if (state.showIndicator) verticalPadding else horizontalPadding

        // Background strip that visually joins the indicators of grouped steps
        val groupingModifier = when (state.groupingState) {
            // Start runs from the indicator's top to the bottom of this item, so the strip
            // continues into the next item of the group.
            KidStepState.GroupingState.Start -> Modifier.constrainAs(grouping) {
                top.linkTo(indicator.top)
                bottom.linkTo(parent.bottom)
                start.linkTo(indicator.start)
                end.linkTo(indicator.end)
                width = Dimension.fillToConstraints
                height = Dimension.fillToConstraints
            }

            // Middle spans the whole item height, bridging the items above and below.
            KidStepState.GroupingState.Middle -> Modifier.constrainAs(grouping) {
                top.linkTo(parent.top)
                bottom.linkTo(parent.bottom)
                start.linkTo(indicator.start)
                end.linkTo(indicator.end)
                width = Dimension.fillToConstraints
                height = Dimension.fillToConstraints
            }

            // End runs from the item top down to the indicator's bottom, closing the strip at this
            // step.
            KidStepState.GroupingState.End -> Modifier.constrainAs(grouping) {
                top.linkTo(parent.top)
                bottom.linkTo(indicator.bottom)
                start.linkTo(indicator.start)
                end.linkTo(indicator.end)
                width = Dimension.fillToConstraints
                height = Dimension.fillToConstraints
            }

            null -> null
        }
        // The strip is composed before the indicator, so the indicator draws on top of it.
        if (groupingModifier != null) {
            Box(groupingModifier.background(backgroundColor))
        }

        Box(
            modifier = Modifier.constrainAs(indicator) {
                start.linkTo(parent.start)
                // Keeps the indicator vertically in line with the card, shifted down by the same
                // margin used horizontally.
                top.linkTo(card.top, margin = margin)
            },
            contentAlignment = Alignment.TopCenter
        ) {
            StepIndicator(
                Modifier.padding(horizontal = 4.dp),
                state.sequenceLabel,
                state.sequenceContentDescription,
                state.sequenceLabelShape,
                indicatorTooltip
            )
        }

        val cardModifier = Modifier
            .constrainAs(card) {
                start.linkTo(indicator.end, margin = margin)
                end.linkTo(parent.end)
                top.linkTo(parent.top)
                // With fillToConstraints the card takes all width between the indicator's end
                // (plus margin) and the parent end.
                width = Dimension.fillToConstraints
            }
            .composed {
                // The remembered value is keyed on state, so it is recreated when state changes;
                // here it is always initialised to backgroundColor.
                val cardColor by remember(state) { mutableStateOf(backgroundColor) }
                background(cardColor, RoundedCornerShape(cornerRadius))
            }
            .clip(RoundedCornerShape(cornerRadius))
            .then(
                if (state.cardInfo.showBorder) {
                    Modifier.border(1.dp, Color.White, RoundedCornerShape(cornerRadius))
                } else {
                    Modifier
                }
            )

        // A nested ConstraintLayout stacks the optional label above the card info inside the
        // card's bounds.
        ConstraintLayout(cardModifier) {
            state.cardInfo.label?.let { label ->
                Box(
                    Modifier.constrainAs(cardLabel) {
                        top.linkTo(parent.top)
                        start.linkTo(parent.start)
                        end.linkTo(parent.end)
                        width = Dimension.fillToConstraints
                    }
                ) {
                    KidStepLabel(label)
                }
            }
            KidStepCardInfo(
                modifier = Modifier.constrainAs(cardContent) {
                    top.linkTo(cardLabel.bottom)
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                    width = Dimension.fillToConstraints
                },
                state = state.cardInfo,
                tooltipState = kidStepCardTooltip,
                onAction = onAction
            )
        }

        // The description is pinned under the card between its edges, and it only receives the
        // tooltip for event MRB_TOOLTIPS_B on this step.
        state.description?.let { description ->
            KidStepDescription(
                modifier = Modifier.constrainAs(stepDescription) {
                    top.linkTo(card.bottom)
                    start.linkTo(card.start)
                    end.linkTo(card.end)
                },
                description = description.text,
                enabled = description.enabled,
                tooltipState = if (showTooltip && tooltipState?.event == PendingOneTimeEvent.MRB_TOOLTIPS_B) {
                    tooltipState
                } else {
                    null
                }
            )
        }
    }
}

@Composable
private fun KidStepDescription(
    modifier: Modifier = Modifier,
    description: StringSource,
    enabled: Boolean,
    tooltipState: KidTooltipViewModel.KidTooltipState? = null
) {
    // Disabled descriptions are drawn at 48% opacity. Enabled ones get no alpha modifier at all.
    val alpha = 0.48f
    Box(
        modifier = modifier
            .wrapContentWidth()
            .padding(top = verticalPadding)
    ) {
        Text(
            text = description.resolve(),
            modifier = if (!enabled) Modifier.alpha(alpha) else Modifier,
            style = AppTheme.typography.bodyMedium
        )
        if (tooltipState != null) {
            val density = LocalDensity.current
            // Converts 0dp and 20dp to pixels with the current density. For example, at density
            // 2.0 this gives IntOffset(0, 40), placing the tooltip below the text.
            val offset = with(density) { IntOffset(0.dp.toPx().toInt(), 20.dp.toPx().toInt()) }
            // The tooltip has a fixed 312 by 184 dp size with a top arrow. Both the content button
            // and dismissal call the same onDismiss.
            Tooltip(
                modifier = Modifier.size(width = 312.dp, height = 184.dp),
                offset = offset,
                arrowPosition = ArrowPosition.TOP,
                content = {
                    TooltipContent(
                        title = tooltipState.kidTooltipContent.title,
                        description = tooltipState.kidTooltipContent.description,
                        image = tooltipState.kidTooltipContent.image,
                        buttonText = tooltipState.kidTooltipContent.buttonText,
                        onClick = { tooltipState.kidTooltipContent.onDismiss() }
                    )
                },
                onDismiss = { tooltipState.kidTooltipContent.onDismiss() }
            )
        }
    }
}

@Composable
internal fun KidStepLabel(
    label: StringSource
) {
    // The label is a full-width strip in the card's background color, padded like the rest of the
    // item.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .background(backgroundColor)
            .padding(horizontal = horizontalPadding, vertical = verticalPadding)
    ) {
        Text(
            text = label.resolve(),
            style = AppTheme.typography.bodyMedium
        )
    }
}
