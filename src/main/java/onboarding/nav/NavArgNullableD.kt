/*
 * Configures the given NavArgumentBuilder with NavType.StringType and allows null for the
 * argument, fitting the navArgument builder lambda.
 */
package onboarding.nav

import androidx.navigation.NavArgumentBuilder
import androidx.navigation.NavType

object NavArgNullableD : (NavArgumentBuilder) -> Unit {
    override fun invoke(navArgument: NavArgumentBuilder) {
        navArgument.type = NavType.StringType
        navArgument.nullable = true
    }
}
