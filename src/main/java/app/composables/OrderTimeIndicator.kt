/*
 * Draws a step's order label inside a teal circle or rounded square, or reserves the shape's width
 * with a spacer when there is no label. OrderTimeIndicator picks between the spacer and
 * ShapeIndicator. ShapeIndicator sizes and clips the box through shapeModifier, then fills it with
 * CircleContent or SquareContent. When a tooltip state is given, the indicator's root position is
 * stored in Compose state during layout. That stored position is read back in composition to place
 * the tooltip, so the tooltip's offset follows the indicator after each layout pass.
 */
package app.composables

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInRoot
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import com.lornerel.rest.feature.remote.kid.model.KidStepState
import app.routine2.KidTooltipViewModel
import app.tooltip.ui.Cloud9Tooltip
import app.tooltip.ui.ArrowPosition
import app.ui5.StringSource
import app.ui5.buildString
import app.theme.BrandPalette
import app.theme.Cloud9Theme
import app.theme.StatusPalette
import app.theme.subLabelStyle
import tooltip.TooltipContent

/**
 * Renders an order indicator (label inside a shape).
 * When [label] is `null` a spacer reserves the indicator's width instead.
 *
 * The [shape] decides whether a circle or a rounded square is drawn.
 * When [tooltipState] is set, a tooltip is shown next to the indicator.
 */
@Composable
fun OrderTimeIndicator(
    modifier: Modifier = Modifier,
    label: StringSource?,
    subLabel: StringSource,
    shape: KidStepState.SequenceLabelShape,
    tooltipState: KidTooltipViewModel.KidTooltipState? = null
) {

    // Starts at the origin, so on the first composition the tooltip offset is computed from (0,
    // 0); the state write in onGloballyPositioned then recomposes with the real position.
    var indicatorPosition by remember { mutableStateOf(Offset(0f, 0f)) }

    Box(
        modifier = modifier,
        contentAlignment = Alignment.Center
    ) {
        // The tooltip sits only in the else branch, so a null label shows no tooltip even when
        // tooltipState is set.
        if (label == null) {
            // Spacer with the minimum width of the indicator shape.
            val width = when (shape) {
                KidStepState.SequenceLabelShape.Circle -> circleSize
                KidStepState.SequenceLabelShape.Square -> squareSize
            }
            // Only a minimum is set, so a parent may stretch the spacer; it keeps the 24dp circle
            // or 44dp square width so rows with and without labels line up.
            Spacer(modifier = Modifier.widthIn(min = width))
        } else {
            ShapeIndicator(
                modifier = Modifier
                    .onGloballyPositioned { layoutCoordinates ->
                        if (tooltipState != null) {
                            // The position is recorded only when a tooltip exists, so indicators
                            // without a tooltip never write this state.
                            indicatorPosition = layoutCoordinates.positionInRoot()
                        }
                    },
                shape = shape,
                label = label,
                subLabel = subLabel
            )

            if (tooltipState != null) {
                // Place the tooltip to the right of and above the indicator.
                val targetOffsetX = LocalDensity.current.run { 30.dp.toPx() } + indicatorPosition.x
                // The 36.dp lift is subtracted; at density 2 an indicator at root y = 200px gives
                // 200 - 72 = 128px, and toInt below truncates any fraction.
                val targetOffsetY = -LocalDensity.current.run { 36.dp.toPx() } + indicatorPosition.y
                // The call-to-action button and the outside dismissal both call the same
                // onDismiss, so either closes the tooltip the same way.
                Cloud9Tooltip(
                    modifier = Modifier.size(312.dp, 172.dp),
                    offset = IntOffset(targetOffsetX.toInt(), targetOffsetY.toInt()),
                    arrowPosition = ArrowPosition.LEFT,
                    content = {
                        TooltipContent(
                            title = tooltipState.kidTooltipContent.title,
                            subtext = tooltipState.kidTooltipContent.subtext,
                            buttonText = tooltipState.kidTooltipContent.buttonText,
                            iconResId = tooltipState.kidTooltipContent.iconResId,
                            onCtaClick = { tooltipState.kidTooltipContent.onDismiss() }
                        )
                    },
                    onDismiss = { tooltipState.kidTooltipContent.onDismiss() }
                )
            }
        }
    }
}

@Composable
private fun ShapeIndicator(
    modifier: Modifier = Modifier,
    shape: KidStepState.SequenceLabelShape,
    label: StringSource,
    subLabel: StringSource,
) {
    // An empty or whitespace-only sub label becomes null, which both omits the sub label text and
    // selects the shorter square height in shapeModifier.
    val subLabelText = buildString(subLabel).takeIf { it.isNotBlank() }
    Box(
        contentAlignment = Alignment.Center,
        modifier = modifier.shapeModifier(shape, subLabelText != null)
    ) {
        // The circle path ignores the sub label entirely, whatever its value.
        if (shape == KidStepState.SequenceLabelShape.Circle) {
            CircleContent(label = label)
        } else {
            SquareContent(label = label, subLabel = subLabelText)
        }
    }
}

@Composable
private fun CircleContent(
    modifier: Modifier = Modifier,
    label: StringSource,
) {
    Column(
        modifier = modifier,
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center
    ) {
        // No maxLines is set here, so a long label is not limited to one line inside the 24dp
        // circle.
        Text(
            text = buildString(label),
            style = Cloud9Theme.typography.labelStyle,
            textAlign = TextAlign.Center,
            modifier = modifier.fillMaxWidth()
        )
    }
}

@Composable
private fun SquareContent(
    modifier: Modifier = Modifier,
    label: StringSource,
    subLabel: String?,
) {
    // The 3dp padding keeps the text off the rounded corners inside the 44dp square.
    Column(
        modifier = modifier.padding(3.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center
    ) {
        // The label is held to one line so the sub label below still fits in the square's height.
        Text(
            text = buildString(label),
            style = Cloud9Theme.typography.labelStyle,
            textAlign = TextAlign.Center,
            maxLines = 1,
            modifier = modifier.fillMaxWidth()
        )
        // With a null sub label only the label is drawn, matching the 32dp-high square chosen in
        // shapeModifier.
        subLabel?.let {
            Text(
                text = it,
                style = Cloud9Theme.typography.subLabelStyle,
                color = StatusPalette.neutral,
                textAlign = TextAlign.Center,
                modifier = modifier.fillMaxWidth()
            )
        }
    }
}

private fun Modifier.shapeModifier(
    shape: KidStepState.SequenceLabelShape,
    hasSubLabel: Boolean,
): Modifier {
    // Clip is applied before background so the fill takes the clipped shape; for example, Square
    // with a sub label gives 44x44dp, without one 44x32dp.
    return when (shape) {
        // Filled circle of circleSize.
        KidStepState.SequenceLabelShape.Circle -> size(circleSize)
            .clip(CircleShape)
            .background(backgroundColor)

        // Rounded square; without a sub label it is only verticalOffset high.
        KidStepState.SequenceLabelShape.Square ->
            (if (hasSubLabel) size(squareSize) else width(squareSize).height(verticalOffset))
                .clip(RoundedCornerShape(cornerRadius))
                .background(backgroundColor)
    }
}

private val circleSize = 24.dp
private val squareSize = 44.dp
/**
 * Used as the height of the square when it has no sub label.
 */
private val verticalOffset = 32.dp

/**
 * Corner radius of the square indicator.
 */
private val cornerRadius = 8.dp

/**
 * Fill color of the indicator.
 */
private val backgroundColor = BrandPalette.teal
