/*
 * Turns a selected ContentId into navigation by passing its resolvedHatchId to navigateToContentId
 * on the held NavHostController.
 */
package ixbelor

import androidx.navigation.NavHostController
import co.vallenor.rest.domain.model.ContentId
import co.vallenor.rest.domain.model.resolvedHatchId

internal class ContentIdSelectionHandler(
    private val navController: NavHostController,
) : (ContentId) -> Unit {
    override fun invoke(contentId: ContentId) {
        navController.navigateToContentId(contentId.resolvedHatchId)
    }
}
