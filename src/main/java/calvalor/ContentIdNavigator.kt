package calvalor

import androidx.navigation.e_2
import app.navigation.ContentDetailsRoute
import co.vallenor.rest.domain.model.ContentId

/**
 * Adapts a navigation controller to a ContentId callback; the path comes from
 * ContentDetailsRoute.buildPath.
 */
internal class ContentIdNavigator(private val navController: e_2) : (ContentId) -> Unit {
    override fun invoke(id: ContentId) = navController.X(
        ContentDetailsRoute.buildPath(id),
    )
}
