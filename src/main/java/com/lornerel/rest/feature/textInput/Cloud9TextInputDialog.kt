/*
 * Shows a modal text-entry dialog with an optional title, a length-limited text field, and Cancel
 * and Save buttons, then reports the entered text through onSubmit. The field's text, an optional
 * error message and the submitted value all come from flows on a ColorMapper state object, which
 * is resolved from Koin with the initial text as a parameter. The dialog only forwards edits and
 * the Save or Done action to that object. onSubmit runs from a LaunchedEffect once the state's
 * submitState holds a value, while cancelling calls onCancel directly. A second overload fills the
 * arguments from a TextInputPrompt.
 */
package com.lornerel.rest.feature.textInput

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

import com.lornerel.rest.composables.cloud9.button.Cloud9Button

import co.vallenor.compose.util.resources.StringSource
import co.vallenor.compose.util.resources.resolve

import com.lornerel.rest.composables.ActionButtonConfig
import com.lornerel.rest.composables.cloud9.button.Cloud9ButtonOptions
import com.lornerel.rest.composables.prompt.TextInputPrompt

import di.LocalKoinScopeProvider

import input.ColorMapper

import lifecycle.rememberRetained

import org.koin.compose.koinInject
import org.koin.core.parameter.parametersOf

import app.bottomnav.Cloud9Surface

import composables.cloud9.input.Cloud9TextField

import theme.Cloud9Palette
import app.theme.Cloud9Theme
import theme.dialogShape
import theme.dialogTitle

/**
 * The state default is evaluated during composition, so the Koin lookup and rememberRetained run
 * inside this composable; callers that pass their own state skip both, and the body itself never
 * reads initialValue.
 */
@Composable
fun Cloud9TextInputDialog(
    source: StringSource? = null,
    initialValue: String,
    placeholder: StringSource,
    maxLength: Int,
    onSubmit: (String) -> Unit,
    onCancel: () -> Unit = {},
    properties: DialogProperties = DialogProperties(),
    state: ColorMapper = run {
        // Resolve the state from the provided scope if there is one, else from the current Koin scope
        val parameters = { parametersOf(initialValue) }
        val scopeProvider = LocalKoinScopeProvider.current
        val instance = if (scopeProvider == null) {
            // Both branches pass the same parameters lambda, so the initial text reaches the
            // ColorMapper definition whichever scope resolves it.
            koinInject<ColorMapper>(parameters = parameters)
        } else {
            koinInject<ColorMapper>(scope = scopeProvider(), parameters = parameters)
        }
        // The instance and initialValue go to rememberRetained, and the result is cast back with
        // as, which throws if a different type comes back.
        rememberRetained(instance, initialValue) as ColorMapper
    },
) {
    // May be null, which is why onImeAction hides the keyboard through a safe call.
    val keyboardController = LocalSoftwareKeyboardController.current
    val inputText by state.text.collectAsState()
    val submitState by state.submitState.collectAsState()
    // A non-null value here is shown as the field's error message; the hint text comes from the
    // placeholder parameter instead.
    val placeholderSource by state.placeholder.collectAsState()

    // Call onSubmit when the maybe-submitted text changes to a new value
    LaunchedEffect(submitState) {
        // A null value is ignored, so onSubmit runs only after submitState holds text; the effect
        // restarts whenever its key changes.
        submitState?.let { onSubmit(it) }
    }

    // Dismissing the dialog through the platform calls onCancel directly, just like the Cancel
    // button, without calling any method on the state.
    Dialog(
        onDismissRequest = onCancel,
        properties = properties,
    ) {
        Cloud9Surface(
            Modifier.wrapContentSize(),
            Cloud9Theme.shapes.dialogShape,
            Cloud9Palette.dialogBackground,
            Cloud9Theme.colors.contentPrimary,
        ) {
            // The text field fills this 330dp width less 16dp padding on each side, so it is 298dp
            // wide; imePadding keeps the content clear of the on-screen keyboard.
            Column(
                modifier = Modifier
                    .width(330.dp)
                    .wrapContentHeight()
                    .imePadding(),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.Center
            ) {
                Spacer(modifier = Modifier.height(16.dp))

                // Without a title, the two 16dp spacers stack to 32dp above the field; with a
                // title, DialogMessage adds its own 8dp, leaving 24dp between the title and the
                // field.
                if (source != null) {
                    DialogMessage(source = source)
                }

                Spacer(modifier = Modifier.height(16.dp))

                val placeholderText = placeholder.resolve()
                val placeholderResolved = placeholderSource?.resolve()
                // hasError tests the unresolved source rather than the resolved text, so any
                // non-null value from the state's placeholder flow puts the field into its error
                // look.
                val hasError = placeholderSource != null

                // The field is controlled by inputText from the state: edits go to
                // state.onValueChange and appear only once state.text emits them. maxLength is
                // enforced by the field. The Done action calls the same state.dismiss() as the
                // Save button.
                Cloud9TextField(
                    Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .padding(horizontal = 16.dp),
                    inputText,
                    placeholderText,
                    null,
                    errorText = placeholderResolved,
                    isError = hasError,
                    readOnly = false,
                    imeAction = ImeAction.Done,
                    maxLength = maxLength,
                    onImeAction = {
                        // Hide the keyboard before submitting from the IME action
                        keyboardController?.hide()
                        state.dismiss()
                    },
                    onValueChange = { updatedValue ->
                        state.onValueChange(updatedValue)
                    },
                )

                Spacer(modifier = Modifier.height(16.dp))

                // DialogButtons draws primary, then secondary, then tertiary, so Cancel (passed as
                // primary) sits on the left and Save (passed as tertiary with the Primary style)
                // sits on the right; the null secondary is skipped.
                DialogButtons(
                    secondary = null,
                    tertiary = ActionButtonConfig(
                        text = StringSource.resource(com.lornerel.rest.R.string.save),
                        type = Cloud9ButtonOptions.Type.Primary,
                        onClick = { state.dismiss() },
                    ),
                    primary = ActionButtonConfig(
                        text = StringSource.resource(com.lornerel.rest.R.string.cancel),
                        type = Cloud9ButtonOptions.Type.SecondaryDark,
                        onClick = { onCancel() },
                    ),
                )

                Spacer(modifier = Modifier.height(16.dp))
            }
        }
    }
}

@Composable
fun Cloud9TextInputDialog(prompt: TextInputPrompt) {
    // Only the prompt's fields are mapped; properties and state keep their defaults, so the state
    // is resolved from Koin with prompt.text as its initial value.
    Cloud9TextInputDialog(
        source = prompt.title,
        initialValue = prompt.text,
        placeholder = prompt.placeholder,
        maxLength = prompt.maxLength,
        onSubmit = prompt::callSubmit,
        onCancel = prompt::callDismiss,
    )
}

/**
 * Lays out up to three optional buttons in one row with 12dp gaps; each present button has weight
 * 1f, so two buttons each take half of the width left after the gap.
 */
@Composable
private fun DialogButtons(
    secondary: ActionButtonConfig?,
    tertiary: ActionButtonConfig?,
    primary: ActionButtonConfig?,
) {
    Row(
        modifier = Modifier
            .padding(
                horizontal = 12.dp,
                vertical = 0.dp,
            ),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // A null config draws nothing, while a config whose onClick is null still draws a button
        // that does nothing when tapped.
        primary?.let {
            Cloud9Button(
                onClick = primary.onClick ?: {},
                source = primary.text,
                type = primary.type,
                modifier = Modifier.weight(1f),
            )
        }

        secondary?.let {
            Cloud9Button(
                onClick = secondary.onClick ?: {},
                source = secondary.text,
                type = secondary.type,
                modifier = Modifier.weight(1f),
            )
        }

        tertiary?.let {
            Cloud9Button(
                onClick = tertiary.onClick ?: {},
                source = tertiary.text,
                type = tertiary.type,
                modifier = Modifier.weight(1f),
            )
        }
    }
}

/**
 * Draws the centered dialog title followed by an 8dp gap; the caller adds any spacing above it.
 */
@Composable
private fun DialogMessage(
    source: StringSource,
) {
    Text(
        text = source.resolve(),
        modifier = Modifier.padding(
            horizontal = 24.dp,
            vertical = 0.dp,
        ),
        color = Cloud9Theme.colors.textPrimary,
        textAlign = TextAlign.Center,
        style = Cloud9Theme.typography.dialogTitle,
    )
    Spacer(modifier = Modifier.height(8.dp))
}
