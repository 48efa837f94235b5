package composables.cloud9.input

import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.lornerel.rest.R
import k0.a_2
import l0.g_2
import l0.h_2
import app.theme.StatusPalette

/**
 * Stateless: the caller owns passwordVisible and must flip it in onVisibilityChange, or the icon
 * and description never change.
 */
@Composable
fun PasswordTrailingIcon(
    passwordVisible: Boolean,
    onVisibilityChange: () -> Unit
) {
    val image = if (passwordVisible)
        h_2.a(a_2.a_3.a)
    else g_2.a(a_2.a_3.a)

    // Localized description for accessibility services
    val description = if (passwordVisible) stringResource(
        R.string.hide_password
    ) else stringResource(R.string.show_password)

    // Toggle button to hide or display password
    IconButton(onClick = onVisibilityChange) {
        // The tint is fixed, so both states share one color.
        Icon(
            imageVector = image,
            contentDescription = description,
            tint = StatusPalette.neutral
        )
    }
}
