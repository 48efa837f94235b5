/*
 * Supplies a navigation enter transition: given the back-stack content transition scope, invoke
 * returns whatever secondaryEnterTransition builds for that same scope, unchanged.
 */
package ixbelor

import app.animation.secondaryEnterTransition

internal object EnterTransitionFactoryD : ((androidx.compose.animation.AnimatedContentTransitionScope<androidx.navigation.NavBackStackEntry>) -> androidx.compose.animation.EnterTransition) {
    override fun invoke(
        scope: androidx.compose.animation.AnimatedContentTransitionScope<androidx.navigation.NavBackStackEntry>
    ): androidx.compose.animation.EnterTransition {
        return scope.secondaryEnterTransition()
    }
}
