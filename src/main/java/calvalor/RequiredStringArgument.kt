package calvalor

import androidx.navigation.NavArgumentBuilder
import androidx.navigation.NavType

private object RequiredStringArgument : (NavArgumentBuilder) -> Unit {
    /**
     * Applies the same fixed NavType.StringType value to every argument builder passed in.
     */
    override fun invoke(navArgument: NavArgumentBuilder) { navArgument.type = NavType.StringType }
}
