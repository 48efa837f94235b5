/*
 * Lists the edit actions a card menu entry can trigger.
 */
package app.editform

enum class EditAction {
    Edit,
    Delete,
    MoveUp,
    MoveDown,
}
