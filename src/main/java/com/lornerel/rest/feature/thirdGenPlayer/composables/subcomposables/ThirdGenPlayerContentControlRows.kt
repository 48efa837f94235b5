package com.lornerel.rest.feature.thirdGenPlayer.composables.subcomposables

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import co.vallenor.compose.util.resources.resolve
import com.lornerel.rest.composables.cloud9.slider.Cloud9SliderBar
import com.lornerel.rest.composables.image.LazyImage
import com.lornerel.rest.feature.thirdGenPlayer.model.ContentControlState
import com.lornerel.rest.feature.thirdGenPlayer.viewmodel.ThirdGenPlayerAction
import app.theme.PreviewTheme
import shape.RoundShape
import theme.AppColors
import theme.AppTheme
import theme.buttonLabel
import kotlin.math.max

/**
 * Used both as the button's minimum height and as the slider height, so the two controls line up
 * vertically in each row.
 */
private const val CONTENT_CONTROL_HEIGHT = 30

/**
 * Renders a single content-control row composed of a content button and
 * a slider bar.
 *
 * The button shows the current content icon and label, driven by
 * [ContentControlState.contentButtonState]. The button has a minimum height
 * of [CONTENT_CONTROL_HEIGHT] dp and its width is locked to the widest
 * sibling button so all control rows align.
 *
 * @param state   the [ContentControlState] for this row
 * @param modifier layout modifier chain
 * @param width   locked button width (0 = wrap content); matches the widest button
 * @param onWidthChanged callback with the button's measured width in pixels
 * @param onAction callback for [ThirdGenPlayerAction] (button click and slider change dispatch)
 */
@Composable
private fun ContentControlRow(
    state: ContentControlState,
    modifier: Modifier = Modifier,
    width: Dp,
    onWidthChanged: (Int) -> Unit,
    onAction: (ThirdGenPlayerAction) -> Unit,
) {
    Row(
        modifier = modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Button(
            onClick = { onAction(state.contentButtonState.onClick) },
            modifier = Modifier
                .defaultMinSize(minHeight = CONTENT_CONTROL_HEIGHT.dp)
                .then(if (width > 0.dp) Modifier.width(width) else Modifier.wrapContentWidth())
                .onGloballyPositioned { onWidthChanged(it.size.width) },
            colors = ButtonDefaults.buttonColors(
                containerColor = AppColors.accent,
                contentColor = Color.Unspecified,
            ),
            contentPadding = PaddingValues(horizontal = 9.dp),
        ) {
            Row(
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                LazyImage(
                    state.contentButtonState.leadingIcon,
                    null,
                    Modifier.size(16.dp).clip(RoundShape),
                )
                Spacer(modifier = Modifier.width(6.dp))
                Text(
                    text = state.contentButtonState.text.resolve(),
                    color = Color.Unspecified,
                    style = AppTheme.typography.buttonLabel,
                )
            }
        }

        Spacer(modifier = Modifier.width(16.dp))

        Cloud9SliderBar(
            modifier = Modifier.weight(1f),
            percentageInfo = state.sliderState.percentageInfo,
            sliderType = state.sliderState.sliderType,
            value = state.sliderState.intensity,
            color = AppColors.accent,
            height = CONTENT_CONTROL_HEIGHT.dp,
            onValueChanged = { onAction(state.sliderState.onChange.create(it)) },
        )
    }
}

/**
 * Renders two [ContentControlRow] instances (sound and light) stacked
 * vertically, with both buttons sized to the width of the widest one.
 *
 * @param soundState the [ContentControlState] for the sound row
 * @param lightState the [ContentControlState] for the light row
 * @param onAction callback forwarded to each row
 */
@Composable
fun ThirdGenPlayerContentControlRows(
    soundState: ContentControlState,
    lightState: ContentControlState,
    onAction: (ThirdGenPlayerAction) -> Unit,
) {
    // Width in pixels, shared by both rows. It starts at 0 so each button first measures at its
    // natural size. It only grows while remembered, so both buttons settle on the widest one.
    var maxWidth by remember { mutableIntStateOf(0) }
    val density = LocalDensity.current
    Column(modifier = Modifier.padding(horizontal = 16.dp)) {
        ContentControlRow(
            state = soundState,
            width = with(density) { maxWidth.toDp() },
            onWidthChanged = { maxWidth = max(maxWidth, it) },
            onAction = onAction,
        )

        Spacer(modifier = Modifier.height(12.dp))

        ContentControlRow(
            state = lightState,
            width = with(density) { maxWidth.toDp() },
            onWidthChanged = { maxWidth = max(maxWidth, it) },
            onAction = onAction,
        )
    }
}

@Preview
@Composable
private fun ThirdGenPlayerContentControlRowsPreview() {
    PreviewTheme {
    }
}
