/*
 * Wraps a list of edit-form items as a single EditFormItem.
 */
package app.editform

data class EditFormComponentGroup (
    val components : List<EditFormItem>
) : EditFormItem
