package composables.text

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.theme.BrandPalette
import app.theme.Cloud9Theme
import app.theme.PersonaCardHelper
import composables.cloud9.input.Cloud9TextField
import composables.cloud9.input.StandardTrailingIcon
import composables.cloud9.input.TextFieldDefaults
import g0.y_2
import g0.z_2
import j0.Text
import k2.e0_2
import k2.x_2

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
        trailingIconHidden: Boolean = false,
        keyboardType: Int = e0_2.a.h(),
        imeAction: Int = x_2.b.b(),
        maxLines: Int = Int.MAX_VALUE,
        singleLine: Boolean = false,
        onAction: () -> Unit = {},
        onValueChange: (String) -> Unit = {},
    ) {
        // errorText reaches the field only while isError is true, so a leftover message stays
        // hidden once the error clears.
        val errorMessage = if (isError) errorText else null
        val keyboardOptions = z_2(
            keyboardType = keyboardType,
            imeAction = imeAction,
        )
        val colors = TextFieldDefaults.textFieldColors(
            cursorColor = BrandPalette.teal,
        )
        val textStyle = PersonaCardHelper.inputTextStyle(Cloud9Theme.typography)
        // Done and Next both call onAction, so one callback serves whichever imeAction is set.
        // Apart from the trailing slot, compact = true is the only difference from
        // TextInputFieldLarge.
        Cloud9TextField(
            value = value,
            onValueChange = onValueChange,
            modifier = modifier,
            placeholder = placeholder,
            trailing = {
                if (!trailingIconHidden) {
                    // Shown only when trailingIconHidden is false, and it gets the same value and
                    // onValueChange as the field.
                    StandardTrailingIcon(
                        value = value,
                        onValueChange = onValueChange,
                    )
                }
            },
            supporting = supportingText,
            error = errorMessage,
            label = {
                if (label != null) {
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
            compact = true,
            maxLines = maxLines,
            singleLine = singleLine,
        )
    }
}
