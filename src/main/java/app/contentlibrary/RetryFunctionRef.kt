package app.contentlibrary

import app.ui.category.ContentDetailsViewModel

/**
 * Exposes the view model's retry (a fresh content load) as a no-argument action, holding that view model.
 */
internal class RetryFunctionRef(
    private val `receiver`: ContentDetailsViewModel,
) : () -> Unit {
    override fun invoke() {
        receiver.refreshPlaybackTimestamp()
    }
}
