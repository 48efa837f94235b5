/*
 * Per-item states as data classes under ItemState; most carry only a callback, while CheckedState
 * and SwipeState also carry display values.
 */
package app.editform

import app.ui5.ImageSource2
import app.ui5.Resettable

interface ItemState {
    data class DeletableState(val onDeleted: () -> Unit) : ItemState
    data class MovableUpState(val onMoveUp: () -> Unit) : ItemState
    data class MovableDownState(val onMoveDown: () -> Unit) : ItemState
    /**
     * Besides the callback, carries the current checked value and whether the switch is enabled.
     */
    data class CheckedState(
        val checked: Boolean,
        val switchEnabled: Boolean,
        val onCheckChanged: (isChecked: Boolean) -> Unit
    ) : ItemState

    data class EditableState(val onEdited: () -> Unit) : ItemState
    data class Dismissable(val onDismissed: () -> Unit) : ItemState
    data class SelectableState(val onSelected: () -> Unit) : ItemState

    /**
     * resetSwipeState is nullable, so a swipe state may come without a reset handle.
     */
    data class SwipeState(
        val iconContent: ImageSource2,
        val resetSwipeState: Resettable?,
        val onSwiped: () -> Unit
    ) : ItemState
}
