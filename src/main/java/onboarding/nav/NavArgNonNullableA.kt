/*
 * Sets up a NavArgumentBuilder as a String argument that must not be null, usable as a navArgument
 * block.
 */
package onboarding.nav

import androidx.navigation.NavArgumentBuilder
import androidx.navigation.NavType

object NavArgNonNullableA : (NavArgumentBuilder) -> Unit {
    override fun invoke(navArgument: NavArgumentBuilder) {
        navArgument.type = NavType.StringType
        navArgument.nullable = false
    }
}
