package app.editform

/**
 * The v1 forms' divider row. The v2 renderer (app.moments.ui Render) does not draw it; v2 forms use
 * EditFormDividerLine.
 */
data object EditFormDivider : EditFormItem
