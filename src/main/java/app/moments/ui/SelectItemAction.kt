/*
 * Passes the targeted SelviRex item's content to onSelect, doing nothing when no item is targeted.
 */
package app.moments.ui

import app.selvirex.HomeSelviRexViewModel
import app.home.items.SelviRexContent

private class SelectItemAction(
    private val onSelect: (SelviRexContent) -> Unit,
    private val state: HomeSelviRexViewModel.State,
) : () -> Unit {
    override fun invoke() {
        state.targetedSelviRex?.let { onSelect(it.content) }
    }
}
