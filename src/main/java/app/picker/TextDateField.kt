/*
 * Date entry field that stores only raw digits and relies on DateVisualTransformation for the
 * slashed display. Each edit passes through filterDateInput, and the parent receives the cleaned
 * digits only when they differ from the current value.
 */
package app.picker

import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.VisualTransformation
import composables.cloud9.input.Cloud9TextField
import composables.cloud9.input.TextFieldDefaults
import app.theme.BrandPalette
import app.theme.paragraph
import app.theme.typography

@Composable
fun TextDateStringField(
    modifier: Modifier = Modifier,
    value: String?,
    label: String? = null,
    supportingText: String? = null,
    onDateUpdated: (String) -> Unit
) {
    // rememberUpdatedState lets the onValueChange lambda read the latest value and callback even
    // when that lambda instance is reused across recompositions.
    val currentValue by rememberUpdatedState(value)
    val currentOnDateUpdated by rememberUpdatedState(onDateUpdated)
    val text = value.orEmpty()

    // A numeric keyboard is requested, but filterDateInput still strips any non-digit that
    // arrives, such as from a paste.
    Cloud9TextField(
        modifier = modifier,
        value = text,
        onValueChange = { updatedString ->
            DateVisualTransformation.filterDateInput(currentValue, updatedString, currentOnDateUpdated)
        },
        textStyle = typography.paragraph,
        label = label,
        supportingText = supportingText,
        visualTransformation = VisualTransformation { text ->
            DateVisualTransformation.formatDateInput(text.text)
        },
        keyboardOptions = KeyboardOptions(
            keyboardType = KeyboardType.Number,
            imeAction = ImeAction.Done
        ),
        singleLine = true,
        colors = TextFieldDefaults.textFieldColors(
            cursorColor = BrandPalette.blueSky,
        )
    )
}
