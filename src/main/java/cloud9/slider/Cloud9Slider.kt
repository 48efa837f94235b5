/*
 * Renders a labelled slider: a row with a caption and a value text, and under it a minus button, a
 * Material 3 Slider and a plus button. The caller owns the value. The caller passes in percentage,
 * and every change from a drag or a step goes out through onValueChange, so the thumb only moves
 * when the caller recomposes with the new value. The step buttons and the slider share the enabled
 * flag and valueRange. The slider's track and thumb share one colour set built by cloud9Colors.
 */
package cloud9.slider

import app.theme.paragraph
import app.theme.paragraphSmall
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.ContentAlpha
import androidx.compose.material.Text
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import com.lornerel.rest.R
import app.image.ImageOptions
import app.image.ImageSize
import app.image.LazyIconImage
import app.theme.BrandPalette
import app.theme.Cloud9Theme
import app.theme.StatusPalette
import app.ui5.ImageSource2
import app.ui5.StringSource
import app.ui5.applyEnabledAlpha
import app.ui5.buildString

/**
 * Keeps no state of its own. percentageLabel is shown as given and is not derived from percentage,
 * so the caller must keep the two in step.
 */
@Composable
fun Cloud9Slider(modifier: Modifier = Modifier,
                 label: StringSource,
                 percentageLabel: StringSource,
                 percentage: Float,
                 enabled: Boolean = true,
                 valueRange: ClosedFloatingPointRange<Float> = 0f..1f,
                 onValueChange: (Float) -> Unit = {})
{
  Column(
    modifier = modifier
      .fillMaxWidth()
      .padding(vertical = 8.dp)
      .wrapContentHeight()
  ) {
    // Puts the caption and value text above the control row.
    drawLabelsRow(label, percentageLabel)

    // Both step buttons are disabled at the range ends, e.g. minus at valueRange.start, and they
    // also follow the enabled flag.
    Row(
      modifier = Modifier
        .fillMaxWidth()
        .wrapContentHeight(),
      verticalAlignment = Alignment.CenterVertically
    ) {
      // Each step button moves the value by 0.01
      drawStepButton(
        image = ImageSource2.fromResource(R.drawable.ic_minus, StringSource.resource(R.string.cloud9_slider_step_down)),
        enabled = enabled && percentage > valueRange.start,
        onClick = {
          onValueChange((percentage - 0.01f).coerceIn(valueRange))
        }
      )

      // Passing Color.Unspecified overrides the cloud9Colors defaults for the tick colours and the
      // disabled active track. The other slots keep their defaults: a white thumb, the primary
      // active track and a blueSky inactive track.
      val colors = SliderDefaults.cloud9Colors(
        activeTickColor = Color.Unspecified,
        inactiveTickColor = Color.Unspecified,
        disabledActiveTrackColor = Color.Unspecified,
        disabledInactiveTickColor = Color.Unspecified
      )

      // The Slider and its Thumb get this same source, so the thumb can react to the slider's
      // press and drag interactions. remember keeps one instance across recompositions.
      val interactionSource = remember { MutableInteractionSource() }

      // weight(1f) gives the slider all the width left between the two 32 dp buttons, minus 12 dp
      // of padding on each side.
      Slider(
        modifier = Modifier
          .weight(1f)
          .padding(horizontal = 12.dp),
        value = percentage,
        onValueChange = onValueChange,
        enabled = enabled,
        valueRange = valueRange,
        interactionSource = interactionSource,
        thumb = {
          SliderDefaults.Thumb(
            interactionSource = interactionSource,
            colors = colors,
            enabled = enabled,
            thumbSize = DpSize(28.dp, 28.dp)
          )
        },
        colors = colors
      )

      // This mirrors the minus button. With range 0..1 and a value of 0.995, a click gives 1.005,
      // which is coerced to 1.0. The button then disables, because percentage equals endInclusive.
      drawStepButton(
        image = ImageSource2.fromResource(R.drawable.ic_plus, StringSource.resource(R.string.cloud9_slider_step_up)),
        enabled = enabled && percentage < valueRange.endInclusive,
        onClick = {
          onValueChange((percentage + 0.01f).coerceIn(valueRange))
        }
      )
    }
  }
}

/**
 * The caption takes the remaining width through weight. The value text wraps to its own width, so
 * it sits at the right end in the success colour.
 */
@Composable
private fun drawLabelsRow(label: StringSource,
                          percentageLabel: StringSource)
{
  Row(
    modifier = Modifier.fillMaxWidth(),
    verticalAlignment = Alignment.CenterVertically
  ) {
    Text(
      modifier = Modifier.weight(1f),
      text = label.buildString(),
      style = Cloud9Theme.typography.paragraphSmall
    )

    Text(
      modifier = Modifier.wrapContentWidth(),
      text = percentageLabel.buildString(),
      color = StatusPalette.success,
      style = Cloud9Theme.typography.paragraph,
    )
  }
}

/**
 * Draws a 32 dp green circle with a 16 dp icon. clip comes before background, so both the fill and
 * the click area are circular. When enabled is false, clickable ignores taps, and
 * applyEnabledAlpha gets the same flag.
 */
@Composable
private fun drawStepButton(image: ImageSource2,
                           enabled: Boolean,
                           onClick: () -> Unit)
{
  Box(
    modifier = Modifier
      .size(32.dp)
      .clip(CircleShape)
      .background(BrandPalette.green)
      .clickable(enabled = enabled, onClick = onClick)
      .applyEnabledAlpha(enabled),
    contentAlignment = Alignment.Center
  ) {
    LazyIconImage(
      source = image,
      description = image.description?.buildString(),
      modifier = Modifier.size(16.dp),
      // The icon is requested at its on-screen pixel size
      options = with(LocalDensity.current) {
        // roundToPx turns 16 dp into pixels at the current density, so at density 2.0 the image is
        // requested at 32 by 32 px.
        ImageOptions(
          imageSize = ImageSize(16.dp.roundToPx(), 16.dp.roundToPx())
        )
      }
    )
  }
}

/**
 * Default values are evaluated in parameter order. disabledThumbColor is derived from thumbColor.
 * inactiveTickColor and disabledActiveTrackColor are activeTickColor at alpha 0.38.
 * disabledInactiveTickColor follows inactiveTickColor. Overriding one of the earlier arguments
 * therefore changes each later slot that is not passed as well.
 */
@Composable
internal fun SliderDefaults.cloud9Colors(thumbColor: Color = Color.White,
                                         disabledThumbColor: Color = thumbColor.copy(alpha = ContentAlpha.disabled),
                                         activeTrackColor: Color = Cloud9Theme.colors.primary,
                                         inactiveTrackColor: Color = BrandPalette.blueSky,
                                         activeTickColor: Color = Cloud9Theme.colors.secondary,
                                         inactiveTickColor: Color = activeTickColor.copy(alpha = 0.38f),
                                         disabledActiveTrackColor: Color = activeTickColor.copy(alpha = 0.38f),
                                         disabledInactiveTickColor: Color = inactiveTickColor) =
  colors(
    thumbColor = thumbColor,
    disabledThumbColor = disabledThumbColor,
    activeTrackColor = activeTrackColor,
    activeTickColor = activeTickColor,
    inactiveTrackColor = inactiveTrackColor,
    inactiveTickColor = inactiveTickColor,
    disabledActiveTrackColor = disabledActiveTrackColor,
    disabledInactiveTickColor = disabledInactiveTickColor
  )
