package composables.text

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.theme.BrandPalette
import app.theme.Cloud9Theme
import app.theme.PersonaCardHelper
import composables.cloud9.input.Cloud9TextField
import composables.cloud9.input.TextFieldDefaults
import g0.y_2
import g0.z_2
import j0.Text
import k2.e0_2
import k2.x_2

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
        keyboardType: Int = e0_2.a.h(),
        imeAction: Int = x_2.b.b(),
        maxLines: Int = Int.MAX_VALUE,
        singleLine: Boolean = false,
        onAction: () -> Unit = {},
        onValueChange: (String) -> Unit = {},
    ) {
        // errorText is passed only while isError is true; otherwise the field gets null and shows
        // no error message.
        val errorMessage = if (isError) errorText else null
        val keyboardOptions = z_2(
            keyboardType = keyboardType,
            imeAction = imeAction,
        )
        val colors = TextFieldDefaults.textFieldColors(
            cursorColor = BrandPalette.teal,
        )
        val textStyle = PersonaCardHelper.inputTextStyle(Cloud9Theme.typography)
        // Unlike TextInputField, no trailing slot is passed and compact is false. Done and Next
        // both still call onAction.
        Cloud9TextField(
            value = value,
            onValueChange = onValueChange,
            modifier = modifier,
            placeholder = placeholder,
            supporting = supportingText,
            error = errorMessage,
            label = {
                if (label != null) {
                    // The label slot is always passed, but it emits nothing when label is null.
                    Text(label)
                }
            },
            isError = isError,
            showTrailingClear = trailingIconHidden,
            colors = colors,
            textStyle = textStyle,
            keyboardOptions = keyboardOptions,
            keyboardActions = y_2(
                onDone = { onAction() },
                onNext = { onAction() },
            ),
            compact = false,
            singleLine = singleLine,
            maxLines = maxLines,
        )
    }
}
