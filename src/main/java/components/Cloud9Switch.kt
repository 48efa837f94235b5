package components

import androidx.compose.material.Switch
import androidx.compose.material.SwitchColors
import androidx.compose.material.SwitchDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.ui.Modifier
import app.theme.BrandPalette
import app.theme.Cloud9Theme

/**
 * Switch component for the app.
 *
 * Wraps [androidx.compose.material.Switch] with the app's default colors.
 *
 * Defaults:
 * - Checked: white thumb on a blue-mid track.
 * - Unchecked: white thumb on a brand blue-deep track.
 * - Disabled: grey thumb on a track at 35% alpha.
 *
 * @param checked The checked state of the switch.
 * @param onCheckedChange Callback to handle state changes.
 * @param modifier Compose modifier.
 * @param enabled Whether the switch is enabled.
 * @param interactionSource Used to customize ripple behavior.
 * @param colors Colors for all states. Defaults to the app's brand palette.
 */
@Composable
fun Cloud9Switch(
  checked: Boolean,
  onCheckedChange: (Boolean) -> Unit,
  modifier: Modifier = Modifier,
  enabled: Boolean = true,
  interactionSource: MutableInteractionSource = remember { MutableInteractionSource() },
  colors: SwitchColors = SwitchDefaults.colors(
    checkedThumbColor = Cloud9Theme.colors.white, //knob when ON
    checkedTrackColor = Cloud9Theme.colors.blueMid, //bar when ON
    checkedTrackAlpha = 1f,
    uncheckedThumbColor = Cloud9Theme.colors.white, //knob when OFF
    uncheckedTrackColor = BrandPalette.blueDeep, //bar when OFF
    uncheckedTrackAlpha = 1f,
    disabledCheckedThumbColor = Cloud9Theme.colors.grey,
    disabledCheckedTrackColor = Cloud9Theme.colors.blueMid.copy(alpha = 0.35f),
    disabledUncheckedThumbColor = Cloud9Theme.colors.grey,
    disabledUncheckedTrackColor = Cloud9Theme.colors.blueSky.copy(alpha = 0.35f),
  )
) {
  // Track alphas of 1f keep the track colors at full opacity instead of the library's faded
  // default. The colors default is used only when a caller passes none. The interaction source is
  // remembered per call site, so press state survives recomposition.
  Switch(
    checked = checked,
    onCheckedChange = onCheckedChange,
    modifier = modifier,
    enabled = enabled,
    interactionSource = interactionSource,
    colors = colors
  )
}
