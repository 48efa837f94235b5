/*
 * Wraps the Material radio button in theme colors: primary when selected, onBackground at 60%
 * alpha when unselected, and onBackground at the standard disabled alpha when disabled. The
 * preview renders all four combinations of selected and enabled inside the app theme.
 */
package com.lornerel.rest.composables

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material.ContentAlpha
import androidx.compose.material.MaterialTheme
import androidx.compose.material.RadioButton
import androidx.compose.material.RadioButtonDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.lornerel.rest.theme.RestAndroidTheme

@Composable
fun HBRadioButton(
    selected: Boolean,
    enabled: Boolean = true,
    onClick: (() -> Unit)? = null,
) {
    // The default null onClick leaves the button with no click handling of its own.
    RadioButton(
        selected = selected,
        onClick = onClick,
        enabled = enabled,
        colors =
        RadioButtonDefaults.colors(
            selectedColor = MaterialTheme.colors.primary,
            unselectedColor = MaterialTheme.colors.onBackground.copy(alpha = 0.6f),
            disabledColor = MaterialTheme.colors.onBackground.copy(alpha = ContentAlpha.disabled),
        ),
    )
}

@Preview
@Composable
private fun Preview() {
    RestAndroidTheme {
        Row {
            // The trailing empty lambda fills onClick, so these preview buttons stay clickable but
            // do nothing.
            HBRadioButton(selected = true, enabled = true) {}
            HBRadioButton(selected = false, enabled = true) {}

            // The gap splits the enabled pair from the disabled pair.
            Spacer(modifier = Modifier.width(48.dp))

            HBRadioButton(selected = true, enabled = false) {}
            HBRadioButton(selected = false, enabled = false) {}
        }
    }
}
