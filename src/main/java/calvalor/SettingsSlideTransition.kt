/*
 * Provides the primary exit animation for navigation by calling primaryExitTransition on the
 * received scope, so it fits where an exit-transition function is expected.
 */
package calvalor

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ExitTransition
import androidx.navigation.NavBackStackEntry
import app.animation.primaryExitTransition

private object SettingsSlideTransition : (AnimatedContentTransitionScope<NavBackStackEntry>) -> ExitTransition {
    override fun invoke(scope: AnimatedContentTransitionScope<NavBackStackEntry>): ExitTransition = scope.primaryExitTransition()
}
