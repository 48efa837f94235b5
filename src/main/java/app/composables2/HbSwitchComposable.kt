/*
 * Wraps the Material Switch and passes every argument straight through. The only change is that
 * the default colors come from app color resources.
 */
package app.composables2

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
 * The track alphas are set to 1f, so the checked and unchecked tracks show their resource colors
 * at full opacity. The disabled states take their colors from separate resources.
 */
@Composable
fun HbSwitch(
    checked: Boolean,
    onCheckedChange: ((Boolean) -> Unit)?,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    interactionSource: MutableInteractionSource = remember { MutableInteractionSource() },
    colors: SwitchColors = SwitchDefaults.colors(
        checkedThumbColor = colorResource(R.color.primary_text),
        checkedTrackColor = colorResource(R.color.fountain_blue),
        checkedTrackAlpha = 1f,
        uncheckedThumbColor = colorResource(R.color.mischka),
        uncheckedTrackColor = colorResource(id = R.color.raven),
        uncheckedTrackAlpha = 1f,
        disabledCheckedThumbColor = colorResource(R.color.checked_disabled_switch_thumb),
        disabledCheckedTrackColor = colorResource(R.color.fountain_blue_alpha_70),
        disabledUncheckedThumbColor = colorResource(R.color.mischka_alpha_85),
        disabledUncheckedTrackColor = colorResource(R.color.raven_alpha_30)
    )
) {
    // Passing null for onCheckedChange leaves the Material Switch passive, so the caller must
    // change the checked state.
    Switch(
        checked = checked,
        onCheckedChange = onCheckedChange,
        modifier = modifier,
        enabled = enabled,
        interactionSource = interactionSource,
        colors = colors
    )
}
