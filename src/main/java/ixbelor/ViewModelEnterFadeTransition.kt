/*
 * Supplies an enter animation by delegating to NavTransitions.enterFadeTransition with the
 * navigation scope. It holds no state, so the single object instance can be shared across
 * destinations.
 */
package ixbelor

import androidx.compose.animation.EnterTransition
import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.navigation.NavBackStackEntry
import app.animation.NavTransitions

/**
 * Enter transition for viewModelComposable destinations.
 */
internal object ViewModelEnterFadeTransition : (AnimatedContentTransitionScope<NavBackStackEntry>) -> EnterTransition {
    override fun invoke(scope: AnimatedContentTransitionScope<NavBackStackEntry>): EnterTransition {
        return NavTransitions.enterFadeTransition(scope)
    }
}
