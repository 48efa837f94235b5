/*
 * Delegates to NavTransitions.enterTransition, passing the navigation scope unchanged. The object
 * holds no state, so one instance serves every destination that uses it.
 */
package ixbelor

import androidx.compose.animation.EnterTransition
import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.navigation.NavBackStackEntry
import app.animation.NavTransitions

/**
 * Enter transition for viewModelComposable destinations.
 */
internal object ViewModelEnterTransition : (AnimatedContentTransitionScope<NavBackStackEntry>) -> EnterTransition {
    override fun invoke(scope: AnimatedContentTransitionScope<NavBackStackEntry>): EnterTransition {
        return NavTransitions.enterTransition(scope)
    }
}
