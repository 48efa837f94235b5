/*
 * Provides an exit animation by calling secondaryExitTransition on the received scope, the same
 * result SlideDownTransition produces for that scope.
 */
package calvalor

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ExitTransition
import androidx.navigation.NavBackStackEntry
import app.animation.secondaryExitTransition

internal object SlideUpTransition : (AnimatedContentTransitionScope<NavBackStackEntry>) -> ExitTransition {
    override fun invoke(scope: AnimatedContentTransitionScope<NavBackStackEntry>): ExitTransition = scope.secondaryExitTransition()
}
