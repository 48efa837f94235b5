/*
 * Adapter that forwards each selected ContentId straight to the view model's clickCircle, with no
 * checks.
 */
package ixbelor

import app.riot.viewmodel.CirclePickerViewModel
import co.vallenor.rest.domain.model.ContentId

internal class KidSelectionHandler(
    private val viewModel: CirclePickerViewModel
) : ((ContentId) -> Unit) {
    override fun invoke(contentId: ContentId) {
        viewModel.clickCircle(contentId)
    }
}
