/*
 * Draws a single-line, rectangular Material text field and can show a hint line beneath it. A
 * non-null hint does two things: it switches the field into error styling and it shows the hint
 * text in the error color. The hint therefore works as a validation message.
 */
package app.composables2

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.unit.dp
import app.theme.TextStyles
import app.ui5.StringSource
import app.ui5.buildString

@Composable
fun HBTextField(
    modifier: Modifier,
    value: String,
    onValueChange: (String) -> Unit,
    hint: StringSource? = null,
    label: @Composable (() -> Unit)? = null,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    keyboardActions: KeyboardActions = KeyboardActions()
) {
    // The Column stacks the field above the optional hint, with both aligned to the start edge.
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The caller's modifier goes on the TextField, not on the Column, so size and padding
        // modifiers shape the field alone and not the hint row.
        TextField(
            value = value,
            onValueChange = onValueChange,
            modifier = modifier,
            textStyle = TextStyles.bodyLargeStyle,
            label = label,
            isError = (hint != null),
            keyboardOptions = keyboardOptions,
            keyboardActions = keyboardActions,
            singleLine = true,
            shape = RectangleShape,
            colors = TextFieldDefaults.textFieldColors(
                textColor = MaterialTheme.colors.onSurface,
                disabledTextColor = MaterialTheme.colors.primary,
                backgroundColor = MaterialTheme.colors.surface,
            )
        )
        // When the hint is null, no second row is drawn and isError stays false, so the field
        // looks normal.
        if (hint != null) {
            // The 16dp start padding indents the hint from the column's start edge.
            Text(
                modifier = Modifier.padding(start = 16.dp),
                text = hint.buildString(),
                style = TextStyles.subtitleStyle,
                color = MaterialTheme.colors.error
            )
        }
    }
}
