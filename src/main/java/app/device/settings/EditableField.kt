/*
 * Lists the five kinds of settings fields a user can edit.
 */
package app.device.settings

enum class EditableField {
    DatePicker,
    Name,
    Duration,
    Sound,
    Light
}
