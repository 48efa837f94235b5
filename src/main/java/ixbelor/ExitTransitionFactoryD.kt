/*
 * Supplies a navigation exit transition: given the back-stack content transition scope, invoke
 * returns whatever primaryExitTransition builds for that same scope.
 */
package ixbelor

import app.animation.primaryExitTransition

internal object ExitTransitionFactoryD : ((androidx.compose.animation.AnimatedContentTransitionScope<androidx.navigation.NavBackStackEntry>) -> androidx.compose.animation.ExitTransition) {
    override fun invoke(
        scope: androidx.compose.animation.AnimatedContentTransitionScope<androidx.navigation.NavBackStackEntry>
    ): androidx.compose.animation.ExitTransition {
        return scope.primaryExitTransition()
    }
}
