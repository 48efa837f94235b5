/*
 * Routes a SelviRexContent result to navigation by its subtype. Featured audio navigates by its
 * hatch id, a featured audio list navigates by sound URL, and empty content does nothing.
 */
package ixbelor

import androidx.navigation.NavHostController
import app.home.items.SelviRexContent
import co.vallenor.rest.domain.model.resolvedContentfulId
import co.vallenor.rest.domain.model.resolvedHatchId

internal class ContentResultHandler(
    private val navController: NavHostController,
) : (SelviRexContent) -> Unit {
    override fun invoke(content: SelviRexContent) {
        when (content) {
            is SelviRexContent.FeaturedAudio -> navController.navigateToContentId(
                content.featuredAudio.id.resolvedHatchId
            )
            is SelviRexContent.FeaturedAudioList -> content.contentState.contentId.resolvedContentfulId?.let {
                // Runs only when resolvedContentfulId is non-null. A null id skips navigation
                // entirely.
                navController.navigateToSoundUrl(it)
            }
            SelviRexContent.EmptyContent -> Unit
        }
    }
}
