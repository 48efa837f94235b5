package calvalor

import androidx.navigation.NavArgumentBuilder
import androidx.navigation.q_2

private object RequiredStringArgument : (NavArgumentBuilder) -> Unit {
    /**
     * Applies the same fixed q_2.m value to every argument builder passed in.
     */
    override fun invoke(navArgument: NavArgumentBuilder) = navArgument.d(q_2.m)
}
