/*
 * Provides an exit-transition function for navigation whose animation comes entirely from calling
 * secondaryExitTransition on the scope it receives.
 */
package calvalor

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ExitTransition
import androidx.navigation.NavBackStackEntry
import app.animation.secondaryExitTransition

internal object SlideDownTransition : (AnimatedContentTransitionScope<NavBackStackEntry>) -> ExitTransition {
    override fun invoke(scope: AnimatedContentTransitionScope<NavBackStackEntry>): ExitTransition = scope.secondaryExitTransition()
}
