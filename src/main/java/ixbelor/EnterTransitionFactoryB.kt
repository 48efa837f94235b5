/*
 * Supplies a navigation enter transition: given the back-stack content transition scope, invoke
 * returns whatever primaryEnterTransition builds for that same scope.
 */
package ixbelor

import app.animation.primaryEnterTransition

internal object EnterTransitionFactoryB : ((androidx.compose.animation.AnimatedContentTransitionScope<androidx.navigation.NavBackStackEntry>) -> androidx.compose.animation.EnterTransition) {
    override fun invoke(
        scope: androidx.compose.animation.AnimatedContentTransitionScope<androidx.navigation.NavBackStackEntry>
    ): androidx.compose.animation.EnterTransition {
        return scope.primaryEnterTransition()
    }
}
