package calvalor

import androidx.navigation.NavController
import app.navigation.NavRoute
import co.vallenor.rest.domain.model.ContentId

/**
 * Adapts a navigation controller to a ContentId callback; the path comes from
 * NavRoute.Explore.ContentDetails.buildPath.
 */
internal class ContentIdNavigator(private val navController: NavController) : (ContentId) -> Unit {
    override fun invoke(id: ContentId) = navController.navigate(
        NavRoute.Explore.ContentDetails.buildPath(id),
    )
}
