/*
 * Applies the same setup as NavArgumentSetup, making the navigation argument a string that may
 * never be null.
 */
package onboarding.nav

import androidx.navigation.NavArgumentBuilder
import androidx.navigation.NavType

internal object NavArgumentSetupP0 : (NavArgumentBuilder) -> Unit {
    override fun invoke(builder: NavArgumentBuilder) {
        builder.type = NavType.StringType
        builder.nullable = false
    }
}
