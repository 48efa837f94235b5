/*
 * Provides an enter-transition function for navigation whose animation comes entirely from calling
 * primaryEnterTransition on the received scope.
 */
package calvalor

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.navigation.NavBackStackEntry
import app.animation.primaryEnterTransition

private object HomeSlideTransition : (AnimatedContentTransitionScope<NavBackStackEntry>) -> EnterTransition {
    override fun invoke(scope: AnimatedContentTransitionScope<NavBackStackEntry>): EnterTransition = scope.primaryEnterTransition()
}
