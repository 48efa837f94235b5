/*
 * Supplies the exit animation for a navigation destination, returning NavTransitions.exitFade
 * built from the given scope of initial and target back-stack entries.
 */
package calvalor

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ExitTransition
import androidx.navigation.NavBackStackEntry
import app.animation.NavTransitions

class calvalor_HomeExitTransition3 : Function1<AnimatedContentTransitionScope<NavBackStackEntry>, ExitTransition> {
    override fun invoke(scope: AnimatedContentTransitionScope<NavBackStackEntry>): ExitTransition = NavTransitions.exitFade(scope)
}
