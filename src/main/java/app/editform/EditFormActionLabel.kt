/*
 * Edit-form item pairing a text with a required click callback.
 */
package app.editform

import app.ui5.StringSource

data class EditFormActionLabel(val text: StringSource, val onClick: () -> Unit) : EditFormItem
