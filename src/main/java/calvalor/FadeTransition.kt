/*
 * Provides an enter animation for navigation by calling secondaryEnterTransition on the given
 * scope, so it can be passed wherever an enter-transition function is expected.
 */
package calvalor

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.navigation.NavBackStackEntry
import app.animation.secondaryEnterTransition

private object FadeTransition : (AnimatedContentTransitionScope<NavBackStackEntry>) -> EnterTransition {
    override fun invoke(scope: AnimatedContentTransitionScope<NavBackStackEntry>): EnterTransition = scope.secondaryEnterTransition()
}
