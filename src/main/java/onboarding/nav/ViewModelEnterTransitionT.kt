/*
 * Builds a fade-in enter transition for navigation by forwarding the back-stack animation scope to
 * NavTransitions.enterFadeIn and returning that result.
 */
package onboarding.nav

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.navigation.NavBackStackEntry
import app.animation.NavTransitions

internal object ViewModelEnterTransitionT : (AnimatedContentTransitionScope<NavBackStackEntry>) -> EnterTransition {
    override fun invoke(scope: AnimatedContentTransitionScope<NavBackStackEntry>) = NavTransitions.enterFadeIn(scope)
}
