/*
 * Draws a row of three round transport buttons from a TransportControlsState: a smaller button on
 * each side of a larger main one, with every tap sent through a single onAction callback. The
 * public composable reads each slot's icon and optional action and passes them to the private
 * TransportIconButton. That helper treats a missing action as disabled, which sets both
 * clickability and icon alpha. Four previews render the disabled state and three forPlayingMedia
 * states. Sizes, gaps and icon padding come from file-level dp constants.
 */
package com.lornerel.rest.feature.thirdGenPlayer.composables.subcomposables

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import co.vallenor.compose.util.resources.IconResource
import com.lornerel.rest.composables.image.LazyImage
import com.lornerel.rest.feature.thirdGenPlayer.model.MediaType
import com.lornerel.rest.feature.thirdGenPlayer.model.TransportControlsState
import com.lornerel.rest.feature.thirdGenPlayer.viewmodel.ThirdGenPlayerAction
import androidx.compose.material.Surface

/**
 * Renders the left, main and right transport buttons based on the current [state].
 * A button without an action is shown dimmed and is not clickable.
 */
@Composable
fun ThirdGenPlayerTransportButtons(
    state: TransportControlsState,
    onAction: (ThirdGenPlayerAction) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Because of Arrangement.Start and fixed spacers, the row is left-aligned and always 32 + 34 +
    // 56 + 34 + 32 = 188dp wide, leaving any extra width empty on the right.
    Row(
        modifier = modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        TransportIconButton(
            icon = state.leftButton.icon,
            isMain = false,
            buttonAction = state.leftButton.action,
            size = SIDE_BUTTON_SIZE,
            onAction = onAction
        )

        Spacer(modifier = Modifier.width(BUTTON_GAP))

        // Only the main slot passes isMain = true, which selects the zero icon padding below so
        // its icon fills the whole 56dp circle.
        TransportIconButton(
            icon = state.mainButton.icon,
            isMain = true,
            buttonAction = state.mainButton.action,
            size = MAIN_BUTTON_SIZE,
            onAction = onAction
        )

        Spacer(modifier = Modifier.width(BUTTON_GAP))

        TransportIconButton(
            icon = state.rightButton.icon,
            isMain = false,
            buttonAction = state.rightButton.action,
            size = SIDE_BUTTON_SIZE,
            onAction = onAction
        )
    }
}

@Preview(showBackground = true)
@Composable
private fun ThirdGenPlayerTransportDisabledPreview() {
    Surface {
        ThirdGenPlayerTransportButtons(
            state = TransportControlsState.disabled(),
            onAction = {}
        )
    }
}

@Preview(showBackground = true)
@Composable
private fun ThirdGenPlayerTransportPlayingChannelPreview() {
    Surface {
        ThirdGenPlayerTransportButtons(
            state = TransportControlsState.forPlayingMedia(
                mediaType = MediaType.CHANNEL,
                isPlaying = true
            ),
            onAction = {}
        )
    }
}

@Preview(showBackground = true)
@Composable
private fun ThirdGenPlayerTransportPlayingNonChannelPreview() {
    Surface {
        ThirdGenPlayerTransportButtons(
            state = TransportControlsState.forPlayingMedia(
                mediaType = MediaType.SOUND,
                isPlaying = true
            ),
            onAction = {}
        )
    }
}

@Preview(showBackground = true)
@Composable
private fun ThirdGenPlayerTransportStopPreview() {
    Surface {
        ThirdGenPlayerTransportButtons(
            state = TransportControlsState.forPlayingMedia(
                mediaType = MediaType.CHANNEL,
                isPlaying = false
            ),
            onAction = {}
        )
    }
}

@Composable
private fun TransportIconButton(
    icon: IconResource,
    isMain: Boolean,
    buttonAction: ThirdGenPlayerAction?,
    size: Dp,
    onAction: (ThirdGenPlayerAction) -> Unit,
) {
    // Disabled state comes only from whether the slot has an action; there is no separate enabled
    // flag in the state.
    val enabled = buttonAction != null
    // Dimmed icons keep the white tint at 20% alpha rather than switching colour.
    val iconColor = Color.White.copy(alpha = if (enabled) 1f else 0.2f)
    
    // The modifier order matters here: size is set first, then clip, then clickable, so the touch
    // ripple is confined to the circle.
    Box(
        modifier = Modifier
            .size(size)
            .clip(CircleShape)
            .clickable(enabled = enabled) { buttonAction?.let { onAction(it) } },
        contentAlignment = Alignment.Center
    ) {
        LazyImage(
            imageResource = icon,
            modifier = Modifier
                .padding(if (isMain) MAIN_ICON_PADDING else SIDE_ICON_PADDING)
                .fillMaxSize(),
            colorFilter = ColorFilter.tint(iconColor),
            contentDescription = null
        )
    }
}

/**
 * These sizes are shared by all three buttons and, with the gap, set the row's fixed 188dp width.
 */
private val SIDE_BUTTON_SIZE = 32.dp
private val MAIN_BUTTON_SIZE = 56.dp
private val BUTTON_GAP = 34.dp
private val SIDE_ICON_PADDING = 6.dp
private val MAIN_ICON_PADDING = 0.dp
