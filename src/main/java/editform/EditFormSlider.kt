/*
 * Builds a slider row for the form editor by giving Cloud9Slider a full-width, padded, colored
 * background. The value, range, enabled flag and callback go to the slider unchanged.
 */
package editform

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import app.theme.BrandPalette
import app.ui5.StringSource
import cloud9.slider.Cloud9Slider

@Composable
fun EditFormSlider(
    modifier: Modifier = Modifier,
    title: StringSource,
    percentageInfo: StringSource,
    value: Float,
    backgroundColor: Color = BrandPalette.teal,
    valueRange: ClosedFloatingPointRange<Float> = 0f..1f,
    onValueChange: (Float) -> Unit = {},
    enabled: Boolean = true,
    alpha: Float = 1f
) {
    // The second padding adds 8dp at the bottom, which gives 16dp below the slider and 8dp above
    // it. Alpha comes after background in the chain, so it fades the slider content but not the
    // background color.
    Cloud9Slider(
        modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .background(backgroundColor)
            .padding(horizontal = 16.dp, vertical = 8.dp)
            .padding(bottom = 8.dp)
            .alpha(alpha),
        label = title,
        percentageLabel = percentageInfo,
        percentage = value,
        enabled = enabled,
        valueRange = valueRange,
        onValueChange = onValueChange,
    )
}
