/*
 * Configures the given NavArgumentBuilder with NavType.StringType and marks the argument
 * non-nullable, fitting the navArgument builder lambda.
 */
package onboarding.nav

import androidx.navigation.NavArgumentBuilder
import androidx.navigation.NavType

object NavArgNonNullableB : (NavArgumentBuilder) -> Unit {
    override fun invoke(navArgument: NavArgumentBuilder) {
        navArgument.type = NavType.StringType
        navArgument.nullable = false
    }
}
