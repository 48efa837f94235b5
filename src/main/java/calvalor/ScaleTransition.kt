/*
 * Provides an enter animation for navigation by calling secondaryEnterTransition on the received
 * scope, in the shape of an enter-transition function.
 */
package calvalor

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.navigation.NavBackStackEntry
import app.animation.secondaryEnterTransition

private object ScaleTransition : (AnimatedContentTransitionScope<NavBackStackEntry>) -> EnterTransition {
    override fun invoke(scope: AnimatedContentTransitionScope<NavBackStackEntry>): EnterTransition = scope.secondaryEnterTransition()
}
