/*
 * Navigates to the sound library path built from the hatch id. Through ContentNavigationConfig,
 * this also pops the circle picker sound library route, inclusive.
 */
package ixbelor

import androidx.navigation.NavHostController
import co.vallenor.rest.domain.model.ContentId
import co.vallenor.rest.domain.model.resolvedHatchId

internal class ContentSelectionHandler(
    private val navController: NavHostController,
) : (ContentId?) -> Unit {
    override fun invoke(contentId: ContentId?) {
        // A null contentId hands null to pathFor.
        navController.navigate("${IxbeLorRoute.SoundLibraryRoute.pathFor(contentId?.resolvedHatchId())}", ContentNavigationConfig)
    }
}
