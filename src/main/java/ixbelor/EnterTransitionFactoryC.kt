/*
 * Supplies a navigation enter transition: given the back-stack content transition scope, invoke
 * returns whatever tertiaryEnterTransition builds for that same scope.
 */
package ixbelor

import app.animation.tertiaryEnterTransition

internal object EnterTransitionFactoryC : ((androidx.compose.animation.AnimatedContentTransitionScope<androidx.navigation.NavBackStackEntry>) -> androidx.compose.animation.EnterTransition) {
    override fun invoke(
        scope: androidx.compose.animation.AnimatedContentTransitionScope<androidx.navigation.NavBackStackEntry>
    ): androidx.compose.animation.EnterTransition {
        return scope.tertiaryEnterTransition()
    }
}
