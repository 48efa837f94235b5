package ixbelor

import androidx.navigation.NavArgumentBuilder
import androidx.navigation.NavType

/**
 * Sets the type of a navigation argument.
 */
internal object NavArgumentNullableConfig : (NavArgumentBuilder) -> Unit {
    /**
     * Only the type is set; this argument gets no default value here.
     */
    override fun invoke(builder: NavArgumentBuilder) {
        builder.type = NavType.StringType
    }
}
