package calvalor

import androidx.navigation.NavController
import app.navigation.ContentDetailsRoute
import co.vallenor.rest.domain.model.ContentId

/**
 * Adapts a navigation controller to a ContentId callback; the path comes from
 * ContentDetailsRoute.buildPath.
 */
internal class ContentIdNavigator(private val navController: NavController) : (ContentId) -> Unit {
    override fun invoke(id: ContentId) = navController.X(
        ContentDetailsRoute.buildPath(id),
    )
}
