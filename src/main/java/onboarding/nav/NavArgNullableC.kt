/*
 * Sets up a NavArgumentBuilder as a String argument whose value may be null, usable as a
 * navArgument block.
 */
package onboarding.nav

import androidx.navigation.NavArgumentBuilder
import androidx.navigation.NavType

object NavArgNullableC : (NavArgumentBuilder) -> Unit {
    override fun invoke(navArgument: NavArgumentBuilder) {
        navArgument.type = NavType.StringType
        navArgument.nullable = true
    }
}
