/*
 * Runs the view model's dismiss handler as a no-argument action.
 */
package app.contentlibrary

import app.ui.category.ContentDetailsViewModel

internal class RefreshAction(
    private val viewModel: ContentDetailsViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.onDismiss()
    }
}
