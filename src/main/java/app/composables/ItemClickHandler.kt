package app.composables

import androidx.compose.runtime.MutableState
import obleza.KidRoutineListState.SuccessItem
import app.ui5.StringSource

class ItemClickHandler(
    private val item: SuccessItem,
    private val onClick: () -> Unit,
    private val selected: MutableState<StringSource?>
) : () -> Unit {
    // Shows the item's info message when it has one, otherwise runs the click action.
    override fun invoke() {
        // The assignment yields Unit rather than null, so onClick never runs when infoMessage is
        // non-null.
        item.infoMessage?.let {
            selected.value = it
        } ?: onClick()
    }
}
