/*
 * Returns the enter transition from NavTransitions.enterFadeIn for the given animation scope, so
 * it produces the same fade-in as ViewModelEnterTransitionN.
 */
package onboarding.nav

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.navigation.NavBackStackEntry
import app.animation.NavTransitions

internal object ViewModelEnterTransitionN0 : (AnimatedContentTransitionScope<NavBackStackEntry>) -> EnterTransition {
    override fun invoke(scope: AnimatedContentTransitionScope<NavBackStackEntry>) =
        NavTransitions.enterFadeIn(scope)
}
