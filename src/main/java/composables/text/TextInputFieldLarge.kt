/*
 * Sets up Cloud9TextField the same way as TextInputField: teal cursor, paragraph text style,
 * keyboard options from keyboardType and imeAction, and an error message gated on isError. There
 * is no readOnly parameter to forward. Text flows in through value and goes back to the caller
 * only through onValueChange.
 */
package composables.text

import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import app.theme.BrandPalette
import app.theme.Cloud9Theme
import app.theme.paragraph
import composables.cloud9.input.Cloud9TextField
import composables.cloud9.input.TextFieldDefaults

/**
 * maxLines defaults to Int.MAX_VALUE and singleLine to false, so no line limit is set from here
 * unless the caller passes one.
 */
object TextInputFieldLarge {
    @JvmStatic
    @Composable
    fun render(
        modifier: Modifier = Modifier,
        value: String,
        label: String? = null,
        placeholder: String? = null,
        supportingText: String? = null,
        errorText: String? = null,
        isError: Boolean = false,
        trailingIconHidden: Boolean = false,
        keyboardType: KeyboardType = KeyboardType.Text,
        imeAction: ImeAction = ImeAction.Done,
        maxLines: Int = Int.MAX_VALUE,
        singleLine: Boolean = false,
        onAction: () -> Unit = {},
        onValueChange: (String) -> Unit = {},
    ) {
        // As in TextInputField, errorText is shown only while isError is true. If isError is true
        // and errorText is null, the field is marked as an error with no message.
        val errorMessage = if (isError) errorText else null
        // Rebuilt on every recomposition from the current keyboardType and imeAction, so changing
        // either parameter takes effect on the next composition.
        val keyboardOptions = KeyboardOptions(
            keyboardType = keyboardType,
            imeAction = imeAction,
        )
        val colors = TextFieldDefaults.textFieldColors(
            cursorColor = BrandPalette.teal,
        )
        val textStyle = Cloud9Theme.typography.paragraph
        // Unlike TextInputField, no trailing slot is passed. Done and Next
        // both still call onAction.
        Cloud9TextField(
            value = value,
            onValueChange = onValueChange,
            modifier = modifier,
            placeholder = {
                if (placeholder != null) {
                    // The lambda always goes in, but it is empty when placeholder is null.
                    Text(placeholder)
                }
            },
            supportingText = supportingText,
            errorMessage = errorMessage,
            label = label,
            isError = isError,
            colors = colors,
            textStyle = textStyle,
            keyboardOptions = keyboardOptions,
            keyboardActions = KeyboardActions(
                onDone = { onAction() },
                onNext = { onAction() },
            ),
            singleLine = singleLine,
            maxLines = maxLines,
        )
    }
}
