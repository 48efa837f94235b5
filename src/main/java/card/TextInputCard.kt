/*
 * A single-line text field card with a label, a placeholder taken from defaultString, a character
 * counter and a clear button. The caller owns the text: every edit, clear and default restore
 * leaves through onTextChanged and comes back as currentString, so the card keeps only a local
 * focused flag and an interaction source. That flag sets the border colour and decides whether the
 * counter and clear button show. Pressing the field wipes a value equal to the default; losing
 * focus or the IME done action hides the keyboard and puts the default back if the text is empty.
 */
package card

import androidx.compose.foundation.border
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.LocalContentAlpha
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.ui5.StringSource
import app.ui5.buildString
import app.theme.Cloud9Theme
import app.theme.ColorPurpleTextLink
import app.theme.contentColorFor
import app.theme.paragraph

@Composable
fun TextInputCard(
    modifier: Modifier = Modifier,
    label: StringSource,
    currentString: String,
    defaultString: StringSource,
    onTextChanged: (String) -> Unit,
    maxLength: Int
) {
    // Remembered across recompositions and set from three places (a press, focus events, the done
    // action), so the border, counter and clear button follow whichever happened last.
    var focused by remember { mutableStateOf(false) }
    val interactionSource = remember { MutableInteractionSource() }

    // A press on the field sets the focus flag; when it becomes focused, the default text is cleared
    if (interactionSource.collectIsPressedAsState().value) {
        // This runs during composition, so it repeats on each recomposition while the press lasts;
        // once the text is no longer the default, the repeat changes nothing.
        focused = true
        // With currentString "Name" and a default that builds to "Name", the caller receives ""
        // and the user edits from empty; any other text is kept.
        if (focused && currentString == defaultString.buildString()) {
            onTextChanged("")
        }
    }

    // Built once per composition and passed to the focus helper, so a restore writes the same text
    // that the press check compares against.
    val defaultText = defaultString.buildString()
    val bottomBorderColor = if (focused) {
        ColorPurpleTextLink
    } else {
        Cloud9Theme.getColors().getSecondaryButtonBorder()
    }

    Surface(
        modifier = modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .border(
                2.dp,
                bottomBorderColor,
                RoundedCornerShape(8.dp)
            ),
        color = Cloud9Theme.getColors().getSecondaryButtonBorder(),
        contentColor = contentColorFor(Cloud9Theme.getColors().getSecondaryButtonBorder())
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(horizontal = 16.dp),
            horizontalArrangement = Arrangement.e(),
            verticalAlignment = Alignment.i()
        ) {
            val keyboardController = LocalSoftwareKeyboardController.current
            // While focused this shows a counter, e.g. "(5/20)" for five characters and maxLength
            // 20.
            LabelText(label, focused, currentString.length, maxLength)
            // The weighted spacer takes the free width, pushing the field and clear button to the
            // row's end.
            Spacer(Modifier.weight(1f))
            BasicTextField(
                value = currentString,
                onValueChange = {
                    onTextChanged(it.take(maxLength))
                },
                modifier = Modifier
                    .onFocusChanged { focusState ->
                        focused = focusState.isFocused
                        // The helper sees currentString as captured in this composition, and the
                        // restored default reaches the caller through the same callback as normal
                        // edits.
                        onFocusChanged(focusState.isFocused, keyboardController, currentString, defaultText) {
                            onTextChanged(it)
                        }
                    },
                textStyle = Cloud9Theme.getTypography().paragraph().copy(
                    color = Color.i(),
                    textAlign = TextAlign.b()
                ),
                keyboardOptions = KeyboardOptions(imeAction = ImeAction.b()),
                keyboardActions = KeyboardActions(
                    onDone = {
                        focused = false
                        onFocusChanged(false, keyboardController, currentString, defaultText) {
                            // The done action clears only the local flag and calls the helper
                            // directly; it does not move focus away from the field.
                            onTextChanged(it)
                        }
                    }
                ),
                singleLine = true,
                interactionSource = interactionSource,
                decorationBox = { innerTextField ->
                    TextDecoration(currentString.isEmpty(), defaultString, innerTextField)
                }
            )
            // Shown only while focused and enabled only when there is text; clearing sends "" to
            // the caller.
            ClearButton(focused, currentString.isNotEmpty()) {
                onTextChanged("")
            }
        }
    }
}

@Composable
private fun LabelText(label: StringSource, focused: Boolean, length: Int, maxLength: Int) {
    Text(
        text = label.buildString(),
        modifier = Modifier.padding(vertical = 16.dp),
        color = Cloud9Theme.getColors().getLabelText().copy(alpha = LocalContentAlpha.current),
        style = Cloud9Theme.getTypography().paragraph()
    )
    if (focused) {
        Text(
            text = "($length/$maxLength)",
            modifier = Modifier.padding(horizontal = 4.dp),
            style = Cloud9Theme.getTypography().getCaption()
        )
    }
}

@Composable
fun TextDecoration(showPlaceholder: Boolean, defaultString: StringSource, innerTextField: @Composable () -> Unit) {
    Row(horizontalArrangement = Arrangement.c()) {
        innerTextField()
        if (showPlaceholder) {
            Text(
                text = defaultString.buildString(),
                style = Cloud9Theme.getTypography().getCaption().copy(textAlign = TextAlign.b())
            )
        }
    }
}

@Composable
private fun ClearButton(show: Boolean, enabled: Boolean, onClear: () -> Unit) {
    // When show is false nothing is composed, so the button takes no space in the row.
    if (show) {
        IconButton(
            onClick = onClear,
            modifier = Modifier.padding(start = 2.dp),
            enabled = enabled
        ) {
            Icon(
                imageVector = Icons.Filled.Clear,
                contentDescription = null
            )
        }
    }
}

// On losing focus, hides the keyboard and restores the default text when the field was left empty
private fun onFocusChanged(
    isFocused: Boolean,
    keyboardController: SoftwareKeyboardController?,
    currentText: String,
    defaultText: String,
    textChanged: (String) -> Unit
) {
    // Gaining focus does nothing here; clearing the default on entry is left to the press handling
    // in TextInputCard.
    if (!isFocused) {
        keyboardController?.hide()

        // With currentText "" and defaultText "Name", the caller receives "Name"; text that is not
        // empty is left as it is.
        if (currentText.isEmpty()) {
            textChanged(defaultText)
        }
    }
}
