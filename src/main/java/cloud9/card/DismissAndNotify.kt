package cloud9.card

import androidx.compose.runtime.MutableState
import app.editform.ContentCardMenuItem
import app.editform.EditAction

/**
 * Closes the menu, then reports the selected item's action.
 */
internal class DismissAndNotify(
    private val onAction: (EditAction) -> Unit,
    private val item: ContentCardMenuItem,
    private val menuOpen: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        // The menu is closed before the action runs, so it stays closed even if the action throws.
        menuOpen.value = false
        onAction(item.action)
    }
}
