/*
 * Provides the primary enter animation for navigation by calling primaryEnterTransition on the
 * given scope, in the shape of an enter-transition function.
 */
package calvalor

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.navigation.NavBackStackEntry
import app.animation.primaryEnterTransition

private object HomeFadeTransition : (AnimatedContentTransitionScope<NavBackStackEntry>) -> EnterTransition {
    override fun invoke(scope: AnimatedContentTransitionScope<NavBackStackEntry>): EnterTransition = scope.primaryEnterTransition()
}
