/*
 * Returns the ExitTransition from NavTransitions.exitTransition for the given scope.
 * ViewModelExitTransition makes this same call with the scope unchanged.
 */
package ixbelor

import androidx.compose.animation.ExitTransition
import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.navigation.NavBackStackEntry
import app.animation.NavTransitions

internal object ViewModelExitSlideTransition : (AnimatedContentTransitionScope<NavBackStackEntry>) -> ExitTransition {
    override fun invoke(scope: AnimatedContentTransitionScope<NavBackStackEntry>): ExitTransition {
        return NavTransitions.exitTransition(scope)
    }
}
