/*
 * Renders a card with a header row showing a title and a percentage label above a slider, and
 * passes slider moves to a caller callback. Cloud9SliderCard only swaps in theme-based defaults
 * for background, text style and active track colour, then hands every argument to SliderCard
 * unchanged. The card keeps no slider value of its own: the caller owns it, passes it back as
 * percent, and must update it inside onValueChange for the thumb to move.
 */
package card

import app.theme.paragraph
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Slider
import androidx.compose.material.SliderColors
import androidx.compose.material.SliderDefaults
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.theme.BrandPalette
import app.theme.Cloud9Theme
import app.theme.Colors
import app.theme.TextStyles
import app.ui5.StringSource
import app.ui5.buildString

/**
 * These defaults are read from Cloud9Theme at composition time, so they follow the current theme;
 * any argument the caller supplies replaces them.
 */
@Composable
fun Cloud9SliderCard(
        modifier: Modifier = Modifier,
        cardTitle: StringSource,
        percentageInfo: StringSource,
        percent: Float,
        backgroundColor : Color = BrandPalette.blueSky,
        contentColor: Color = Color.White,
        valueRange: ClosedFloatingPointRange<Float> = 0f..1f,
        textStyle: TextStyle = Cloud9Theme.typography.paragraph,
        sliderColors: SliderColors = SliderDefaults.colors(
                thumbColor = Color.White,
                activeTrackColor = Cloud9Theme.colors.colorShade
        ),
        onValueChange: (Float) -> Unit = {}
){
    SliderCard(
            modifier = modifier,
            cardTitle = cardTitle,
            percentageInfo = percentageInfo,
            percent = percent,
            backgroundColor = backgroundColor,
            contentColor = contentColor,
            valueRange = valueRange,
            textStyle = textStyle,
            sliderColors = sliderColors,
            onValueChange = onValueChange
    )
}

/**
 * With the default valueRange of 0f..1f, a percent of 0.4 puts the thumb 40% along the track.
 */
@Composable
fun SliderCard(
        modifier: Modifier = Modifier,
        cardTitle: StringSource,
        percentageInfo: StringSource,
        percent: Float,
        backgroundColor: Color = Colors.colorTint,
        contentColor: Color = Color.White,
        valueRange: ClosedFloatingPointRange<Float> = 0f..1f,
        textStyle: TextStyle = TextStyles.buttonStyle,
        sliderColors: SliderColors = SliderDefaults.colors(
                thumbColor = Color.White,
                activeTrackColor = MaterialTheme.colors.primary
        ),
        onValueChange:  (Float) -> Unit =  {}
) {
    // Zero elevation, so the Surface draws no shadow.
    val size: Dp = 0.dp

    Surface(
            modifier = modifier,
            color = backgroundColor,
            contentColor = contentColor,
            elevation = size,
    ){
        Column(
                modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight(),
                horizontalAlignment = Alignment.CenterHorizontally
        ){
            // Only the header row gets the shade background and 16dp padding; the slider below
            // sits directly on backgroundColor. SpaceBetween pins the title to the left edge and
            // the percentage to the right.
            Row(
                    modifier = Modifier
                            .fillMaxWidth()
                            .background(Colors.colorShade)
                            .padding(16.dp),
                    horizontalArrangement = Arrangement.SpaceBetween
            ){
                Text(
                        text = cardTitle.buildString(),
                        style = textStyle,
                )
                // The percentage always uses the warning colour, while the title takes its colour
                // from textStyle or, failing that, the Surface's contentColor.
                Text(
                        text = percentageInfo.buildString(),
                        color = Colors.colorWarning,
                        style = textStyle,
                )
            }

            // Yields the latest percent on each recomposition; it does not let the slider move on
            // its own.
            val value by rememberUpdatedState(percent)

            // With the default empty callback, a drag changes nothing and the thumb stays at
            // percent.
            Slider(
                    value = value,
                    onValueChange = {onValueChange(it)},
                    modifier = Modifier,
                    valueRange = valueRange,
                    colors = sliderColors

            )
        }
    }

}
