/*
 * Wraps a selected-item callback in a class instance that forwards each selection unchanged to
 * action.
 */
package app.composables

import obleza.KidRoutineListState.SuccessItem

class ItemSelectionAdapter(private val action: (SuccessItem.SelectedItem) -> Unit) :
    (SuccessItem.SelectedItem) -> Unit {
    override fun invoke(it: SuccessItem.SelectedItem) = action(it)
}
