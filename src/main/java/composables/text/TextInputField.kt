/*
 * Wraps Cloud9TextField with a fixed look: the brand teal cursor, the theme's paragraph text
 * style, and keyboard options built from keyboardType and imeAction. The caller owns the text.
 * value comes in, and every edit goes back out through onValueChange. The same callback is also
 * handed to the trailing icon, so any change the icon makes takes the same path as typing. An
 * error message reaches the field only while isError is true.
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
import composables.cloud9.input.StandardTrailingIcon
import composables.cloud9.input.TextFieldDefaults

object TextInputField {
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
        readOnly: Boolean = false,
        trailingIconHidden: Boolean = false,
        keyboardType: KeyboardType = KeyboardType.Text,
        imeAction: ImeAction = ImeAction.Done,
        maxLines: Int = Int.MAX_VALUE,
        singleLine: Boolean = false,
        onAction: () -> Unit = {},
        onValueChange: (String) -> Unit = {},
    ) {
        // errorText is dropped unless isError is set. For example, isError false with errorText
        // "Required" passes null, so nothing is shown. With isError true and errorText null, the
        // field is flagged as an error but has no message.
        val errorMessage = if (isError) errorText else null
        val keyboardOptions = KeyboardOptions(
            keyboardType = keyboardType,
            imeAction = imeAction,
        )
        val colors = TextFieldDefaults.textFieldColors(
            cursorColor = BrandPalette.teal,
        )
        // The style is read from the theme on each composition, so a theme change updates the text
        // without any caller change.
        val textStyle = Cloud9Theme.typography.paragraph
        // Done and Next both call onAction, so one callback serves whichever imeAction is set.
        // The trailing clear icon is the difference from TextInputFieldLarge.
        Cloud9TextField(
            value = value,
            onValueChange = onValueChange,
            modifier = modifier,
            readOnly = readOnly,
            placeholder = {
                if (placeholder != null) {
                    // The placeholder lambda is always passed, but it draws nothing when
                    // placeholder is null.
                    Text(placeholder)
                }
            },
            trailingIcon = {
                if (!trailingIconHidden) {
                    // When trailingIconHidden is true, the trailing lambda is still passed but
                    // draws nothing.
                    StandardTrailingIcon(
                        value = value,
                        onValueChange = onValueChange,
                    )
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
            maxLines = maxLines,
            singleLine = singleLine,
        )
    }
}
