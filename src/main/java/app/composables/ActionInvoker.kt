/*
 * Binds one selected item to an action, so that invoking it with no arguments runs action(item).
 */
package app.composables

import obleza.KidRoutineListState.SuccessItem

class ActionInvoker(
    private val action: (SuccessItem.SelectedItem) -> Unit,
    private val item: SuccessItem.SelectedItem
) : () -> Unit {
    override fun invoke() {
        action(item)
    }
}
