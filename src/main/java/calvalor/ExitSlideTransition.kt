/*
 * Provides an exit animation for navigation by calling the secondaryExitTransition extension on
 * the scope it receives, so it fits where an exit-transition function is expected.
 */
package calvalor

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ExitTransition
import androidx.navigation.NavBackStackEntry
import app.animation.secondaryExitTransition

private object ExitSlideTransition : (AnimatedContentTransitionScope<NavBackStackEntry>) -> ExitTransition {
    override fun invoke(scope: AnimatedContentTransitionScope<NavBackStackEntry>): ExitTransition = scope.secondaryExitTransition()
}
