/*
 * Produces the exit animation by passing the scope unchanged to NavTransitions.exitTransition, the
 * same call ViewModelExitSlideTransition makes. It keeps no state between calls.
 */
package ixbelor

import androidx.compose.animation.ExitTransition
import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.navigation.NavBackStackEntry
import app.animation.NavTransitions

internal object ViewModelExitTransition : (AnimatedContentTransitionScope<NavBackStackEntry>) -> ExitTransition {
    override fun invoke(scope: AnimatedContentTransitionScope<NavBackStackEntry>): ExitTransition {
        return NavTransitions.exitTransition(scope)
    }
}
