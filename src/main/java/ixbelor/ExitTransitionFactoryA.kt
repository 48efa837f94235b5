/*
 * Supplies a navigation exit transition: given the back-stack content transition scope, invoke
 * returns whatever tertiaryExitTransition builds for that same scope.
 */
package ixbelor

import app.animation.tertiaryExitTransition

internal object ExitTransitionFactoryA : ((androidx.compose.animation.AnimatedContentTransitionScope<androidx.navigation.NavBackStackEntry>) -> androidx.compose.animation.ExitTransition) {
    override fun invoke(
        scope: androidx.compose.animation.AnimatedContentTransitionScope<androidx.navigation.NavBackStackEntry>
    ): androidx.compose.animation.ExitTransition {
        return scope.tertiaryExitTransition()
    }
}
