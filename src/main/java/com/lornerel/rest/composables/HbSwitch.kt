/*
 * Wraps the Material Switch so each call site gets the app's colors by default, passing every
 * argument through unchanged. Callers can still replace the colors or supply their own interaction
 * source to observe press and drag state.
 */
package com.lornerel.rest.composables

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.material.Switch
import androidx.compose.material.SwitchColors
import androidx.compose.material.SwitchDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import com.lornerel.rest.R

/**
 * Both track alphas are set to 1, so the tracks show the resource colors at full opacity rather
 * than Material's faded default; the disabled states use their own separate color resources.
 */
@Composable
fun HbSwitch(
  checked: Boolean,
  onCheckedChange: (Boolean) -> Unit,
  modifier: Modifier = Modifier,
  enabled: Boolean = true,
  interactionSource: MutableInteractionSource = remember { MutableInteractionSource() },
  colors: SwitchColors = SwitchDefaults.colors(
    checkedThumbColor = colorResource(id = R.color.primary_text),
    checkedTrackColor = colorResource(id = R.color.fountain_blue),
    checkedTrackAlpha = 1f,
    uncheckedThumbColor = colorResource(id = R.color.mischka),
    uncheckedTrackColor = colorResource(id = R.color.raven),
    uncheckedTrackAlpha = 1f,
    disabledCheckedThumbColor = colorResource(id = R.color.checked_disabled_switch_thumb),
    disabledCheckedTrackColor = colorResource(id = R.color.fountain_blue_alpha_70),
    disabledUncheckedThumbColor = colorResource(id = R.color.mischka_alpha_85),
    disabledUncheckedTrackColor = colorResource(id = R.color.raven_alpha_30),
  ),
) {
  // The wrapper adds no behavior beyond these defaults.
  Switch(
    checked = checked,
    onCheckedChange = onCheckedChange,
    modifier = modifier,
    enabled = enabled,
    interactionSource = interactionSource,
    colors = colors,
  )
}
