package app.editform

/**
 * One row of an edit form (a switch, a slider, a header, a group of rows…). Renderers pick the
 * drawing by the row's type and draw nothing for a type they don't know.
 */
interface EditFormItem
