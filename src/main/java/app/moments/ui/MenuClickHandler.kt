/*
 * Routes an EditAction to one of four callbacks: Edit, Delete, MoveUp and MoveDown each call their
 * own handler.
 */
package app.moments.ui

import app.editform.EditAction

private class MenuClickHandler(
    private val onEdit: () -> Unit,
    private val onDelete: () -> Unit,
    private val onMoveUp: () -> Unit,
    private val onMoveDown: () -> Unit,
) : (EditAction) -> Unit {
    override fun invoke(action: EditAction) {
        // Any other EditAction value reaches the empty else branch and is ignored.
        when (action) {
            EditAction.Edit -> onEdit()
            EditAction.Delete -> onDelete()
            EditAction.MoveUp -> onMoveUp()
            EditAction.MoveDown -> onMoveDown()
            else -> {}
        }
    }
}
