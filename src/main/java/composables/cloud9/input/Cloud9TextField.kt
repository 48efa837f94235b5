/*
 * Wraps a Material TextField in a column with an optional label above and one line of hint, error
 * or counter text below. Focus is tracked by an onFocusChanged modifier that writes a local flag,
 * and a derived state combines that flag with readOnly and isError to pick the border colour.
 * Edits reach onValueChange only when they fit maxLength. The caller owns the text, so it must
 * pass the new value back in for typing to appear.
 */
package composables.cloud9.input

import androidx.compose.foundation.border
import androidx.compose.foundation.focusable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.LocalTextStyle
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.material.TextFieldColors
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.theme.Cloud9Theme
import app.theme.StatusPalette
import app.theme.paragraphSmall
import app.theme.captionSmall

@Composable
fun Cloud9TextField(
    modifier: Modifier = Modifier,
    value: String,
    onValueChange: (String) -> Unit,
    enabled: Boolean = true,
    readOnly: Boolean = false,
    textStyle: TextStyle = LocalTextStyle.current,
    label: String? = null,
    supportingText: String? = null,
    errorMessage: String? = null,
    trailingIcon: @Composable (() -> Unit)? = null,
    placeholder: @Composable (() -> Unit)? = null,
    leadingIcon: @Composable (() -> Unit)? = null,
    isError: Boolean = false,
    visualTransformation: VisualTransformation = VisualTransformation.None,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    keyboardActions: KeyboardActions = KeyboardActions(),
    singleLine: Boolean = false,
    maxLength: Int = Int.MAX_VALUE,
    maxLines: Int = Int.MAX_VALUE,
    showCounter: Boolean = false,
    interactionSource: MutableInteractionSource = remember { MutableInteractionSource() },
    shape: Shape = RoundedCornerShape(8.dp),
    colors: TextFieldColors = TextFieldDefaults.textFieldColors()
) {

    // Set only by the focus callback passed to getUpdatedModifier. Because derivedStateOf reads
    // it, fieldState recomputes on every focus change without needing a remember key for it.
    var hasFocus by remember { mutableStateOf(false) }

    // readOnly and isError are keys because they are plain parameters, not state, so
    // derivedStateOf alone would not notice them changing. The branch order sets priority: a
    // read-only field never gets a focus or error border, and an error border stays while the
    // field is focused.
    val fieldState by remember(readOnly, isError) {
        derivedStateOf {
            when {
                readOnly -> FocusState.Unspecified
                isError -> FocusState.Error
                hasFocus -> FocusState.Focused
                else -> FocusState.Unspecified
            }
        }
    }

    val modifierWithBorder = Modifier
        .getUpdatedModifier(
            fieldState = fieldState,
            shape = shape,
            onFocusChange = { hasFocus = it }
        )

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start) {

        // The label and its spacer appear together, so an unlabelled field starts right at the top
        // of the column.
        label?.let {
            CustomLabel(label)
            Spacer(modifier = Modifier.height(4.dp))
        }

        // Over-long edits are dropped whole, not trimmed. With maxLength 5 and value "abcd",
        // pasting "xyz" gives "abcdxyz" (7 chars), so onValueChange is not called and the text
        // stays "abcd".
        TextField(
            modifier = modifierWithBorder,
            value = value,
            onValueChange = {
                if (it.length <= maxLength) onValueChange(it)
            },
            enabled = enabled,
            readOnly = readOnly,
            textStyle = textStyle,
            placeholder = placeholder,
            leadingIcon = leadingIcon,
            trailingIcon = trailingIcon,
            isError = isError,
            visualTransformation = visualTransformation,
            keyboardOptions = keyboardOptions,
            keyboardActions = keyboardActions,
            singleLine = singleLine,
            maxLines = maxLines,
            interactionSource = interactionSource,
            shape = shape,
            colors = colors,
        )

        Spacer(modifier = Modifier.height(4.dp))

        HintOrError(
            showCounter = showCounter,
            maxLength = maxLength,
            value = value,
            errorMessage = errorMessage,
            supportingText = supportingText
        )
    }
}

@Composable
private fun HintOrError(
    showCounter: Boolean,
    maxLength: Int,
    value: String,
    errorMessage: String?,
    supportingText: String?
) {
    // A non-null errorMessage wins over both the counter and supportingText, whatever isError
    // says. Otherwise an enabled counter replaces supportingText; for example, value "abc" with
    // maxLength 10 shows "3 / 10".
    when {
        errorMessage != null -> {
            Error(errorMessage)
        }

        else -> {
            BottomLabel(
                modifier = Modifier.fillMaxWidth(),
                text = if (showCounter) {
                    "${value.length} / $maxLength"
                } else {
                    supportingText
                })
        }
    }
}

@Composable
private fun CustomLabel(text: String) {
    Text(
        text = text,
        modifier = Modifier.fillMaxWidth(),
        style = Cloud9Theme.typography.paragraphSmall,
        textAlign = TextAlign.Start,
    )
}

@Composable
private fun Error(text: String?) {
    Text(
        text = text ?: "",
        modifier = Modifier.fillMaxWidth(),
        style = Cloud9Theme.typography.captionSmall,
        color = Cloud9Theme.colors.error,
        textAlign = TextAlign.Start,
    )
}

/**
 * A null text is shown as an empty string, so this line is still laid out below the field even
 * with no hint or counter.
 */
@Composable
private fun BottomLabel(modifier: Modifier, text: String?) {
    Text(
        modifier = modifier,
        text = text ?: "",
        style = Cloud9Theme.typography.captionSmall,
        color = StatusPalette.warning,
        textAlign = TextAlign.Start,
    )
}

/**
 * composed runs the block in composition, where the theme colours are read each time it composes.
 * The border is 2 dp wide: Color.Unspecified for Unspecified, the theme error colour for Error and
 * the neutral status colour for Focused.
 */
private fun Modifier.getUpdatedModifier(
    fieldState: FocusState,
    shape: Shape,
    onFocusChange: (Boolean) -> Unit
): Modifier {
    // hasFocus, not isFocused, is forwarded so that focus held by the text field's inner input, a
    // child of this chain, still counts as focused.
    return this
        .composed {
            val color = when (fieldState) {
                FocusState.Unspecified -> Color.Unspecified
                FocusState.Error -> Cloud9Theme.colors.error
                FocusState.Focused -> StatusPalette.neutral
            }
            border(
                width = 2.dp,
                color = color,
                shape = shape
            )
        }
        .onFocusChanged { onFocusChange(it.hasFocus) }
        .fillMaxWidth()
        .focusable()
}


/**
 * Describes only the border look. It is separate from Compose's own FocusState type of the same
 * name, which this private enum shadows in this file.
 */
private enum class FocusState { Unspecified, Focused, Error}
