/*
 * Declares a single, field-less edit-form item whose instances all compare equal.
 */
package app.editform

internal data object EditFormConnector : EditFormItem
