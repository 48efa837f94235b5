package ixbelor

import androidx.navigation.NavArgumentBuilder
import androidx.navigation.NavType

/**
 * Configures a navigation argument with a default value of true and its type.
 */
internal object NavArgumentBooleanConfig : (NavArgumentBuilder) -> Unit {
    /**
     * A default of true lets a route leave this argument out.
     */
    override fun invoke(builder: NavArgumentBuilder) {
        builder.apply {
            defaultValue = true
            type = NavType.BoolType
        }
    }
}
