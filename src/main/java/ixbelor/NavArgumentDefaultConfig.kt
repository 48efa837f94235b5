package ixbelor

import androidx.navigation.NavArgumentBuilder
import androidx.navigation.NavType

/**
 * Sets the type of a navigation argument.
 */
internal object NavArgumentDefaultConfig : (NavArgumentBuilder) -> Unit {
    /**
     * Only the type is set; no default value is supplied here.
     */
    override fun invoke(builder: NavArgumentBuilder) {
        builder.type = NavType.StringType
    }
}
