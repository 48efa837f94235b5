/*
 * Renders a single-line form row with a label and character counter, a right-aligned text field,
 * and a clear icon. The field keeps its own text state, seeded from text, and passes each accepted
 * edit to onChange. An edit longer than maxLength is dropped whole. Focus is requested when the
 * row first composes. onClearFocus runs when the field loses focus after having held it, and when
 * the keyboard's Done action runs. The focus state decides whether the counter and the clear icon
 * are shown.
 */
package editform

import app.theme.Cloud9Theme
import app.theme.captionSmall
import app.theme.paragraphSmall
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.focus.onFocusEvent
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.image.LazyIcon
import app.theme.AccentPalette
import app.theme.BrandPalette
import app.theme.StatusPalette
import app.ui5.ImageSource
import app.ui5.visibleOrInvisible
import com.lornerel.rest.R

@Composable
fun EditFormTextInput(
    modifier: Modifier = Modifier,
    label: String,
    text: String,
    maxLength: Int,
    onChange: (String) -> Unit,
    onClearFocus: () -> Unit,
    backgroundColor: Color = BrandPalette.blueSky
) {

    val focusManager = LocalFocusManager.current
    val focusRequester = remember { FocusRequester() }

    // Starts true, so the counter and the clear icon show before the first focus callback arrives;
    // onFocusChanged then keeps it in step with the field.
    val focused = remember { mutableStateOf(true) }
    // Starts true, so the effect below requests focus on first composition; Done sets it false,
    // which restarts the effect and calls onClearFocus.
    val clearPending = remember { mutableStateOf(true) }

    // Only a focus loss after the field has been focused counts as clearing the focus
    var isFocused by remember { mutableStateOf(false) }

    Row(
        modifier = modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .background(backgroundColor)
            .padding(horizontal = 16.dp, vertical = 10.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        LabelAndTypeCount(
            label = label,
            focused = focused.value,
            text = text,
            maxLength = maxLength
        )

        Spacer(
            modifier = Modifier
                .weight(1f)
        )

        // Seeded from text on first composition only; the field then shows this local value, while
        // the counter reads the caller's text.
        val (textValue, onTextValueChange) = remember { mutableStateOf(text) }

        // Over-long input is rejected, not truncated: with maxLength 5 and "abcde", typing "f"
        // gives "abcdef" (length 6), which is dropped, so the field stays "abcde"; an over-long
        // paste is dropped whole in the same way.
        val onTextChange: (String) -> Unit = { newString ->
            if (newString.length <= maxLength) {
                onTextValueChange(newString)
                onChange(newString)
            }
        }

        Box(
            modifier = Modifier
                .wrapContentSize(),
            contentAlignment = Alignment.CenterEnd
        ) {
            // Reading the value here makes the key follow clearPending, so the effect reruns each
            // time it changes.
            LaunchedEffect(isClearPending(clearPending)) {
                if (isClearPending(clearPending)) {
                    focusRequester.requestFocus()
                } else {
                    onClearFocus()
                }
            }

            // The TextFieldValue is rebuilt on each composition with the selection at the end, so
            // the cursor sits after the last character; onValueChange passes back only the text,
            // so cursor moves made by the user are not kept.
            BasicTextField(
                value = TextFieldValue(
                    text = textValue,
                    selection = TextRange(textValue.length.coerceAtLeast(0))
                ),
                onValueChange = {
                    onTextChange(it.text)
                },
                modifier = Modifier
                    .wrapContentWidth(Alignment.End)
                    .focusRequester(focusRequester)
                    .onFocusChanged {
                        // Drives the counter and the clear icon, which are shown only while the
                        // field holds focus.
                        focused.value = it.isFocused
                    }
                    .onFocusEvent {
                        // isFocused is never set back to false, so every focus loss after the
                        // first focus calls onClearFocus.
                        if (it.isFocused) {
                            isFocused = true
                        } else if (isFocused) {
                            onClearFocus()
                        }
                    }
                    .padding(8.dp),
                textStyle = Cloud9Theme.typography.paragraphSmall.copy(
                    color = AccentPalette.accent,
                    textAlign = TextAlign.End
                ),
                keyboardOptions = KeyboardOptions.Default.copy(imeAction = ImeAction.Done),
                keyboardActions = KeyboardActions(
                    onDone = {
                        focusManager.clearFocus()
                        clearPending.value = false
                    }
                ),
                singleLine = true,
                cursorBrush = SolidColor(AccentPalette.accent),
            )
        }

        TrailingIcon(
            visible = focused.value,
            onChange = onTextChange
        )
    }
}

/**
 * Shows the label and a counter such as "(3/20)" for text of length 3 with maxLength 20. The
 * counter uses the text argument, so it only advances when the caller passes back what onChange
 * received. Its visibility is tied to focused.
 */
@Composable
private fun LabelAndTypeCount(
    label: String,
    focused: Boolean,
    text: String,
    maxLength: Int,
) {

    Text(
        text = label,
        style = Cloud9Theme.typography.paragraphSmall
    )

    Text(
        text = "(${text.length}/${maxLength})",
        modifier = Modifier
            .padding(start = 4.dp)
            .visibleOrInvisible(focused, true),
        color = StatusPalette.warning,
        style = Cloud9Theme.typography.captionSmall
    )

}

/**
 * Shows the clear icon only when visible. A tap passes an empty string to onChange, which here is
 * onTextChange; length 0 passes the maxLength check, so both the local text and the caller's text
 * are cleared.
 */
@Composable
private fun TrailingIcon(
    visible: Boolean,
    onChange: (String) -> Unit
) {
    if (visible) {
        LazyIcon(
            source = ImageSource.fromResource(R.drawable.ic_close),
            modifier = Modifier
                .size(16.dp)
                .padding(
                    start = 4.dp
                )
                .composed {
                    // With indication set to null, a tap shows no ripple; composed lets the
                    // interaction source be remembered inside the modifier.
                    clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null,
                        enabled = true
                    ) {
                        onChange("")
                    }
                },
        )
    }
}

/**
 * Reading value during composition subscribes the caller to the state, so a change to it triggers
 * recomposition.
 */
private fun isClearPending(mutableState: MutableState<Boolean>) = mutableState.value
