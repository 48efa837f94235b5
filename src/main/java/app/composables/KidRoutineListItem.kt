/*
 * Draws one step row of a kid routine as a constraint layout, with a connector line and step icon
 * in a left column, a clickable card beside them and an optional transition label underneath.
 * KidRoutineListItem reads everything from a KidStepState and routes the single tooltip state by
 * its tooltipType to the step icon, the card or the transition text. Because the three type sets
 * do not overlap, at most one of these places gets a non-null tooltip in a row. TopText and
 * TransitionText are private helpers that only KidRoutineListItem calls. The card colour comes
 * from the state, or else from a colour that the card content reports back, held in state keyed on
 * the card image.
 */
package app.composables

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import app.composables.util.noRippleClickable
import co.vallenor.rest.domain.model.ScreenFlag
import com.lornerel.rest.feature.remote.kid.model.KidStepState
import app.tooltip.ui.ArrowPosition
import app.tooltip.ui.Cloud9Tooltip
import routine.KidRoutineUiState
import app.ui5.StringSource
import source.getString
import app.theme.BrandPalette
import app.theme.Cloud9Theme
import app.theme.label
import tooltip.TooltipContent

/**
 * The clip and the highlight border share this radius, so the border follows the clipped corners.
 */
private val CardCornerRadius = 8.dp
private val SpacingLarge = 16.dp
private val SpacingSmall = 8.dp
/**
 * Fills both the connector line and the TopText banner background.
 */
private val LineColor = BrandPalette.accent

/**
 * tooltipState may target any step, and this row uses it only when its stepId equals
 * state.stepCardId.
 */
@Composable
fun KidRoutineListItem(
    modifier: Modifier = Modifier,
    state: KidStepState,
    tooltipState: KidRoutineUiState.KidTooltipState?,
) {
    // When tooltipState is null, this compares null with stepCardId and is true if stepCardId is
    // also null, so the selections below check tooltipState for null as well.
    val isTooltipStep = tooltipState?.stepId == state.stepCardId
    // The icon keeps the tooltip only for MRB_TOOLTIPS_A or MRB_TOOLTIPS_E; another step, another
    // type or no tooltip gives null.
    val tipCard: KidRoutineUiState.KidTooltipState? =
        if (!isTooltipStep || tooltipState == null ||
            tooltipState.tooltipType !in setOf(ScreenFlag.MRB_TOOLTIPS_A, ScreenFlag.MRB_TOOLTIPS_E)
        ) null
        else tooltipState
    // The card takes MRB_TOOLTIPS_C and MRB_TOOLTIPS_D, which overlap neither the icon's types nor
    // the MRB_TOOLTIPS_B type used for the transition text.
    val unlockTipCard: KidRoutineUiState.KidTooltipState? =
        if (!isTooltipStep || tooltipState == null ||
            tooltipState.tooltipType !in setOf(ScreenFlag.MRB_TOOLTIPS_C, ScreenFlag.MRB_TOOLTIPS_D)
        ) null
        else tooltipState

    ConstraintLayout(
        modifier = modifier
            .padding(start = 22.dp, end = 26.dp)
            .fillMaxWidth()
            .wrapContentHeight()
    ) {
        // Refs are created in groups of three because createRefs destructures a fixed set;
        // transitionRef is created on its own.
        val (iconRef, lineRef, cardRef) = createRefs()
        val (contentRef, optionsRef, topTextRef) = createRefs()
        val transitionRef = createRef()
        // Both the icon and the card use this margin, so their tops stay aligned: 8dp for a
        // compact step, otherwise 16dp.
        val topMargin = if (state.isCompact) SpacingSmall else SpacingLarge

        // Connector line drawn through the step icon, shaped by the step's place in the routine
        val lineModifier = when (state.linePosition) {
            // Runs from the icon's top down to the row's bottom, so the line starts at this step
            // and continues into the next row.
            KidStepState.LinePosition.Start -> Modifier.constrainAs(lineRef) {
                top.linkTo(iconRef.top)
                start.linkTo(iconRef.start)
                end.linkTo(iconRef.end)
                bottom.linkTo(parent.bottom)
                width = Dimension.value(2.dp)
                height = Dimension.fillToConstraints
            }
            // Spans the full row height and joins the rows above and below.
            KidStepState.LinePosition.Middle -> Modifier.constrainAs(lineRef) {
                top.linkTo(parent.top)
                start.linkTo(iconRef.start)
                end.linkTo(iconRef.end)
                bottom.linkTo(parent.bottom)
                width = Dimension.value(2.dp)
                height = Dimension.fillToConstraints
            }
            // Runs from the row top only to the icon's top, so nothing is drawn below this step.
            KidStepState.LinePosition.End -> Modifier.constrainAs(lineRef) {
                top.linkTo(parent.top)
                start.linkTo(iconRef.start)
                end.linkTo(iconRef.end)
                bottom.linkTo(iconRef.top)
                width = Dimension.value(2.dp)
                height = Dimension.fillToConstraints
            }
            // A step with no line position draws no connector.
            null -> null
        }
        // The line is composed before the icon, so the icon draws over it.
        lineModifier?.let { Box(it.background(LineColor)) }

        // The icon is linked between the parent start and the card start, so it centres in the
        // space left of the card.
        Box(
            modifier = Modifier.constrainAs(iconRef) {
                top.linkTo(parent.top, topMargin)
                start.linkTo(parent.start)
                end.linkTo(cardRef.start)
            },
            contentAlignment = Alignment.TopCenter,
        ) {
            KidStepIcon(
                Modifier.padding(horizontal = 4.dp),
                state.stepIcon,
                state.stepLabel,
                state.stepStatus,
                tipCard,
            )
        }

        // fillToConstraints gives the card all the width from 4dp past the icon to the parent end.
        ConstraintLayout(
            modifier = Modifier
                .constrainAs(cardRef) {
                    top.linkTo(parent.top, topMargin)
                    start.linkTo(iconRef.end, 4.dp)
                    end.linkTo(parent.end)
                    width = Dimension.fillToConstraints
                }
                .noRippleClickable { state.obleZaCard.onClick() }
                .clip(RoundedCornerShape(CardCornerRadius))
                .then(
                    if (state.obleZaCard.isHighlighted) {
                        // A highlighted card gets a 1dp red border; otherwise the bare Modifier
                        // leaves the chain unchanged.
                        Modifier.border(1.dp, Color.Red, RoundedCornerShape(CardCornerRadius))
                    } else {
                        Modifier
                    }
                )
        ) {
            Box(
                modifier = Modifier.constrainAs(topTextRef) {
                    top.linkTo(cardRef.top)
                    start.linkTo(iconRef.end)
                    end.linkTo(cardRef.end)
                    bottom.linkTo(contentRef.top)
                }
            ) {
                // When topText becomes non-null, the banner fades in linearly over 850ms;
                // ExitTransition.None removes it at once when it turns null.
                AnimatedVisibility(
                    visible = state.obleZaCard.topText != null,
                    enter = fadeIn(animationSpec = tween(durationMillis = 850, easing = LinearEasing)),
                    exit = ExitTransition.None,
                ) {
                    // topText is nullable, so the elvis gives the call a non-null StringSource.
                    TopText(text = state.obleZaCard.topText ?: StringSource.empty())
                }
            }

            // Colour reported by the card content, used when the card has no colour of its own
            var extractedColor by remember(state.obleZaCard.image) { mutableStateOf<Color?>(null) }
            // A colour set in the state wins. extractedColor is used only when that colour is
            // null, and it resets to null whenever the image changes because the remember is keyed
            // on it.
            val cardColor = state.obleZaCard.color ?: extractedColor
            // With neither colour present, the content colour inherited from above is kept.
            CompositionLocalProvider(LocalContentColor provides (cardColor ?: LocalContentColor.current)) {
                // The callback writes extractedColor, which triggers a recomposition with the new
                // cardColor. The card itself still receives only the state colour.
                ObleZaCard(
                    modifier = Modifier.constrainAs(contentRef) {
                        top.linkTo(topTextRef.bottom)
                        start.linkTo(iconRef.end)
                        end.linkTo(cardRef.end)
                        bottom.linkTo(cardRef.bottom)
                    },
                    title = state.obleZaCard.title,
                    subtitle = state.obleZaCard.subtitle,
                    icon = state.obleZaCard.icon,
                    description = state.obleZaCard.description,
                    image = state.obleZaCard.image,
                    color = state.obleZaCard.color,
                    isActive = state.isActive,
                    isCompleted = state.obleZaCard.isCompleted,
                    isLocked = state.obleZaCard.isLocked,
                    tooltip = unlockTipCard,
                    overlay = null,
                    onImageColorExtracted = { extractedColor = it },
                )
                val options = state.obleZaCard.options
                if (options != null) {
                    // The options sit at the content's top-end, 8dp below its top. A null onClick
                    // is replaced by a no-op lambda.
                    KidStepOptions(
                        Modifier.constrainAs(optionsRef) {
                            top.linkTo(contentRef.top, SpacingSmall)
                            end.linkTo(contentRef.end)
                        },
                        options.icon,
                        options.items,
                        options.onClick ?: {},
                    )
                }
            }
        }

        // Shown only when the step has a transition, placed under the card 8dp past the icon. It
        // gets the tooltip only for MRB_TOOLTIPS_B on this step.
        state.transition?.let { transition ->
            TransitionText(
                modifier = Modifier.constrainAs(transitionRef) {
                    top.linkTo(cardRef.bottom)
                    start.linkTo(iconRef.end, SpacingSmall)
                    bottom.linkTo(parent.bottom)
                },
                text = transition.text,
                enabled = transition.isEnabled,
                tooltip = if (isTooltipStep && tooltipState?.tooltipType == ScreenFlag.MRB_TOOLTIPS_B) {
                    tooltipState
                } else {
                    null
                },
            )
        }
    }
}

/**
 * A full-width banner in LineColor, with 16dp horizontal and 8dp vertical padding around the label
 * text.
 */
@Composable
private fun TopText(
    modifier: Modifier = Modifier,
    text: StringSource,
) {
    Box(
        modifier = modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .background(LineColor)
            .padding(horizontal = SpacingLarge, vertical = SpacingSmall)
    ) {
        Text(
            text = text.getString(),
            style = Cloud9Theme.typography.label,
        )
    }
}

/**
 * Draws the transition label and, when a tooltip is given, a tooltip below it whose arrow points
 * up at the text.
 */
@Composable
private fun TransitionText(
    modifier: Modifier = Modifier,
    text: StringSource,
    enabled: Boolean,
    tooltip: KidRoutineUiState.KidTooltipState? = null,
) {
    Box(
        modifier = modifier
            .wrapContentWidth()
            .padding(top = SpacingSmall)
    ) {
        // Held at the origin, so it adds nothing to the tooltip offset below.
        val textOffset by remember { mutableStateOf(Offset(0f, 0f)) }
        // Disabled text is drawn at 48% alpha instead of being hidden, so the layout does not
        // shift.
        Text(
            modifier = if (!enabled) Modifier.then(Modifier.alpha(0.48f)) else Modifier,
            text = text.getString(),
            style = Cloud9Theme.typography.label,
        )
        if (tooltip != null) {
            // Each dp offset is converted to pixels at the current density. At density 2.0 the
            // offset is (0, 40) px, which places the 312×184dp tooltip 20dp down. The button
            // inside the tooltip content and the tooltip's own onDismiss both call the same
            // content.onDismiss.
            Cloud9Tooltip(
                offset = IntOffset(
                    (with(LocalDensity.current) { 0.dp.toPx() } + textOffset.x).toInt(),
                    (with(LocalDensity.current) { 20.dp.toPx() } + textOffset.y).toInt(),
                ),
                modifier = Modifier.size(312.dp, 184.dp),
                arrowPosition = ArrowPosition.TOP,
                content = {
                    TooltipContent(
                        tooltip.content.title,
                        tooltip.content.message,
                        tooltip.content.icon,
                        tooltip.content.buttonText,
                    ) { tooltip.content.onDismiss() }
                },
                onDismiss = { tooltip.content.onDismiss() },
            )
        }
    }
}
