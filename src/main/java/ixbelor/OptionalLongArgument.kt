package ixbelor

import androidx.navigation.c_2
import androidx.navigation.q_2

/**
 * Applies the same two settings in place to every argument builder.
 */
private object OptionalLongArgument : ((c_2) -> Unit) {
    override fun invoke(navArgument: c_2) {
        navArgument.apply {
            this.c(true)
            this.d(q_2.m)
        }
    }
}
