package app.editform

import app.ui5.StringSource

/**
 * A text input field that dynamically updates on text change.
 *
 * @constructor Create [EditFormTextInput]
 * @property label The label of the text field.
 * @property currentString The current text.
 * @property defaultString The default value of the text field.
 * @property onChange The callback that is triggered when the text changes.
 * @property onClearFocus The callback that is triggered when the focus is cleared.
 * @property maxChars The maximum number of characters that can be entered.
 */
data class EditFormTextInput(
    val label: StringSource,
    val currentString: StringSource,
    val defaultString: StringSource,
    val onChange: (String) -> Unit,
    val onClearFocus: () -> Unit = {},
    val maxChars: Int = 20,
) : EditFormItem
