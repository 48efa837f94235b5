package ixbelor

import androidx.compose.animation.ExitTransition
import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.navigation.NavBackStackEntry
import app.animation.NavTransitions

/**
 * Typed as an ExitTransition provider; the animation comes from
 * NavTransitions.enterSlideTransition.
 */
internal object ViewModelEnterSlideTransition : (AnimatedContentTransitionScope<NavBackStackEntry>) -> ExitTransition {
    override fun invoke(scope: AnimatedContentTransitionScope<NavBackStackEntry>): ExitTransition {
        return NavTransitions.enterSlideTransition(scope)
    }
}
