/*
 * Renders a single-line password field on top of Cloud9TextField and keeps whether the text is
 * shown as local saved state that the trailing icon toggles. The caller owns the value: each edit
 * goes out through onValueChange, and the keyboard's Done action calls onDone.
 */
package composables.text

import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import app.theme.Cloud9Theme
import app.theme.paragraph
import composables.cloud9.input.Cloud9TextField
import composables.cloud9.input.PasswordTrailingIcon
import composables.cloud9.input.TextFieldDefaults

@Composable
fun PasswordInputField(
    modifier: Modifier = Modifier,
    value: String,
    placeholder: String? = null,
    label: String? = null,
    hint: String? = null,
    error: String? = null,
    isError: Boolean = false,
    isReadOnly: Boolean = false,
    onDone: () -> Unit = { },
    onValueChange: (String) -> Unit,
) {
    // rememberSaveable keeps the show/hide choice across recomposition and saved-state restore,
    // starting hidden.
    val passwordVisible = rememberSaveable { mutableStateOf(false) }

    // Visible text is drawn unchanged, otherwise each character is masked.
    val visualTransformation = if (passwordVisible.value)
        VisualTransformation.None
    else
        PasswordVisualTransformation()

    // The error text is passed only while isError is true, so a non-null error with isError false
    // shows nothing.
    Cloud9TextField(
        modifier = modifier,
        value = value,
        onValueChange = onValueChange,
        readOnly = isReadOnly,
        label = label,
        supportingText = hint,
        errorMessage = error.takeIf { isError },
        isError = isError,
        placeholder = {
            placeholder?.let {
                // A null placeholder leaves the slot empty.
                Text(text = it)
            }
        },
        trailingIcon = {
            PasswordTrailingIcon(passwordVisible.value) {
                // Flipping the flag recomposes the field with the other visual transformation.
                passwordVisible.value = !passwordVisible.value
            }
        },
        visualTransformation = visualTransformation,
        keyboardOptions = KeyboardOptions(
            keyboardType = KeyboardType.Password,
            imeAction = ImeAction.Done
        ),
        keyboardActions = KeyboardActions(onDone = { onDone() }),
        singleLine = true,
        colors = TextFieldDefaults.textFieldColors(),
        textStyle = Cloud9Theme.typography.paragraph
    )
}
