/*
 * Configures a navigation argument builder so that the argument is a string and may never be null.
 */
package onboarding.nav

import androidx.navigation.NavArgumentBuilder
import androidx.navigation.NavType

internal object NavArgumentSetup : (NavArgumentBuilder) -> Unit {
    override fun invoke(builder: NavArgumentBuilder) {
        builder.type = NavType.StringType
        builder.nullable = false
    }
}
