/*
 * Shows a small clear button after a text field's value and empties that value through the
 * caller's callback. The text lives with the caller, so clearing only takes effect if
 * onValueChange writes the new value back.
 */
package composables.cloud9.input

import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import com.lornerel.rest.R
import androidx.compose.ui.unit.dp

@Composable
fun StandardTrailingIcon(
    value: String,
    onValueChange: (String) -> Unit
) {
    // Blank values such as "" or "   " render nothing, so the button disappears right after a
    // clear.
    if (!value.isBlank()) {
        val modifier = Modifier.size(16.dp)
        val showBackgroundForDarkTheme: Boolean = !value.isBlank()
        // Keyed on onValueChange, so the lambda is rebuilt only when the callback itself changes.
        val onClick: () -> Unit = remember(onValueChange) {
            { onValueChange("") }
        }
        IconButton(
            onClick = onClick,
            modifier = modifier,
            enabled = showBackgroundForDarkTheme
        ) {
            Icon(
                painter = painterResource(R.drawable.ic_close),
                contentDescription = stringResource(R.string.clear_username),
                tint = Color.Unspecified
            )
        }
    }
}
