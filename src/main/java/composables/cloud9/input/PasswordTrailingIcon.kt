/*
 * Draws the eye button at the end of a password field. The caller owns the visibility flag and
 * flips it in onVisibilityChange, so this composable only reflects that state and never stores it.
 */
package composables.cloud9.input

import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.lornerel.rest.R
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import app.theme.StatusPalette

@Composable
fun PasswordTrailingIcon(
    passwordVisible: Boolean,
    onVisibilityChange: () -> Unit
) {
    // The icon shows what a tap would do: a visible password gets the crossed-out eye, and a
    // hidden one gets the open eye.
    val image = if (passwordVisible)
        Icons.Filled.VisibilityOff
    else Icons.Filled.Visibility

    // Localized description for accessibility services
    val description = if (passwordVisible) stringResource(
        R.string.hide_password
    ) else stringResource(R.string.show_password)

    // Toggle button to hide or display password
    IconButton(onClick = onVisibilityChange) {
        // The tint is the same in both states, so only the image and description tell them apart.
        Icon(
            imageVector = image,
            contentDescription = description,
            tint = StatusPalette.neutral
        )
    }
}
