/*
 * Returns an exit animation, NavTransitions.exitFadeAlt, for the given navigation transition
 * scope; because of its type, it fits only where an ExitTransition is expected.
 */
package calvalor

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ExitTransition
import androidx.navigation.NavBackStackEntry
import app.animation.NavTransitions

class calvalor_ProfileEnterTransition5 : Function1<AnimatedContentTransitionScope<NavBackStackEntry>, ExitTransition> {
    override fun invoke(scope: AnimatedContentTransitionScope<NavBackStackEntry>): ExitTransition = NavTransitions.exitFadeAlt(scope)
}
