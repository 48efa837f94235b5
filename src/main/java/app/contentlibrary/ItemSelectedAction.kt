/*
 * On item selection, asks the view model to play the chosen content id, always passing true as the
 * second argument.
 */
package app.contentlibrary

import app.ui.category.ContentDetailsViewModel
import co.vallenor.rest.domain.model.ContentId

internal class ItemSelectedAction(
    private val viewModel: ContentDetailsViewModel,
) : (ContentId) -> Unit {
    override fun invoke(`it`: ContentId) {
        viewModel.playContent(`it`, true)
    }
}
