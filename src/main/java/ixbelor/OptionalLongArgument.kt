/*
 * Configures a navigation argument builder so that the argument is nullable and has string type.
 */
package ixbelor

import androidx.navigation.NavArgumentBuilder
import androidx.navigation.NavType

private object OptionalLongArgument : ((NavArgumentBuilder) -> Unit) {
    override fun invoke(navArgument: NavArgumentBuilder) {
        navArgument.apply {
            this.nullable = true
            this.type = NavType.StringType
        }
    }
}
