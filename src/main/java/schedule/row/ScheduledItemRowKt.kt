/*
 * Renders one schedule row in Compose. scheduledItemRow chooses a clickable or plain Surface.
 * scheduledItemContent lays out an optional drag handle, the circle view, the text block and an
 * optional switch. infoTextBlock shows the title, a bullet-joined detail line, an optional
 * trailing icon and an animated wave area. Disabled rows are dimmed with a 0.5 content alpha and
 * get no click handler, and a missing ToggleState hides the switch.
 */
package schedule.row

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.LocalContentAlpha
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import app.circles.ScheduledItemCircleView
import components.Cloud9Switch
import app.image.LazyImage
import app.theme.Cloud9Theme
import app.theme.Colors
import app.theme.TextStyles
import app.ui5.ImageSource
import app.ui5.buildString
import com.lornerel.rest.R

@Composable
private fun RowScope.infoTextBlock(content: ScheduledItemRowContent) {
    // The weight of 1 makes this block fill the width left over once the drag handle, circle and
    // switch are measured, so long details shrink the text rather than push the switch out of the
    // row; weight needs the RowScope receiver.
    val modifier = Modifier.wrapContentWidth().weight(1f)
    val containerModifier = modifier.padding(12.dp)
    Row(
        modifier = containerModifier,
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Text(text = content.title.buildString(), style = TextStyles.menuStyle)
            // Non-empty parts only, joined with a bullet separator
            val details = listOfNotNull(
                content.name?.let { it.buildString() }?.takeIf(String::isNotEmpty),
                content.duration?.let { it.buildString() }?.takeIf(String::isNotEmpty),
                content.schedule?.let { it.buildString() }?.takeIf(String::isNotEmpty),
            ).joinToString(" • ")
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
                modifier = Modifier,
            ) {
                // Example: name "Yoga", an empty duration and schedule "Mon" give "Yoga • Mon".
                // When all three parts are null or empty, this Text still renders an empty line.
                Text(
                    text = details,
                    modifier = Modifier.padding(end = 4.dp),
                    style = TextStyles.footnoteStyle,
                )
                // The 12dp icon follows the details text directly, separated from it only by the
                // text's 4dp end padding.
                content.followedByIcon?.let { imageSource ->
                    LazyImage(
                        modifier = Modifier.size(12.dp),
                        contentDescription = null,
                        source = imageSource,
                    )
                }
            }
        }
        // Sits beside the text column, so with SpaceBetween the wave content takes the far end of
        // the weighted block while showWave is true.
        AnimatedVisibility(
            visible = content.showWave,
            content = ScheduledItemRowLambdas.animatedVisibilityContent,
        )
    }
}

@Composable
private fun scheduledItemContent(
    content: ScheduledItemRowContent,
    toggleState: ToggleState? = null,
    showDragIndicator: Boolean = false,
) {
    // A disabled row uses 0.5 whatever alpha it inherits, and an enabled row keeps the ambient
    // value.
    val contentAlpha = if (content.enabled) LocalContentAlpha.current else 0.5f
    CompositionLocalProvider(LocalContentAlpha provides contentAlpha) {
        // For disabled rows the same 0.5 also becomes a layer alpha on the whole container, so the
        // circle and images dim as well as the text that reads LocalContentAlpha.
        val containerModifier = Modifier
            .fillMaxWidth()
            .wrapContentWidth()
            .let { base ->
                if (!content.enabled) {
                    base.alpha(contentAlpha)
                } else {
                    base
                }
            }
            .padding(8.dp)
        Row(
            modifier = containerModifier,
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            if (showDragIndicator) {
                LazyImage(
                    modifier = Modifier.padding(end = 8.dp),
                    contentDescription = null,
                    source = ImageSource.fromResource(R.drawable.ic_drag_indicator),
                )
            }

            val circleColor = content.circleBaseColor
            ScheduledItemCircleView(
                foregroundImageSource = circleColor,
                topBackgroundImageSource = content.circleBackgroundOverlay,
                foregroundOverlay = content.circleForegroundOverlay,
                outlined = content.hasGradient,
                overlayImageSource = content.iconOnRing,
            )

            infoTextBlock(content)

            // The switch appears only when a ToggleState is passed, and its enabled flag does not
            // depend on content.enabled.
            if (toggleState != null) {
                Cloud9Switch(
                    checked = toggleState.checked,
                    onCheckedChange = toggleState.onChange,
                    enabled = toggleState.enabled,
                )
            }
        }
    }
}

@OptIn(ExperimentalMaterialApi::class)
@Composable
fun scheduledItemRow(
    modifier: Modifier = Modifier,
    scheduledItemRowContent: ScheduledItemRowContent,
    showDragIndicator: Boolean = false,
    toggleState: ToggleState? = null,
    color: Color = Colors.colorTint,
    onClick: (() -> Unit)? = null,
) {
    // Clicks are wired only when a handler is given and the row is enabled, so a disabled row that
    // has onClick still renders without click handling.
    if (onClick != null && scheduledItemRowContent.enabled) {
        // The 2dp outline marks rows whose wave is showing, but only in this clickable branch,
        // because the plain Surface below is given no border.
        val border = if (scheduledItemRowContent.showWave) {
            BorderStroke(2.dp, Colors.colorOutline)
        } else {
            null
        }
        Surface(
            onClick = onClick,
            modifier = modifier,
            color = color,
            border = border,
            elevation = 0.dp,
        ) {
            scheduledItemContent(scheduledItemRowContent, toggleState, showDragIndicator)
        }
    } else {
        Surface(
            modifier = modifier,
            color = color,
            elevation = 0.dp,
        ) {
            scheduledItemContent(scheduledItemRowContent, toggleState, showDragIndicator)
        }
    }
}
