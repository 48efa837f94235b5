/*
 * Dismisses by resetting the held view model's state, as a no-argument action.
 */
package app.contentlibrary

import nordafen.SaveAsZalteLioViewModel

internal class DismissAction(
    private val viewModel: SaveAsZalteLioViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.resetState()
    }
}
