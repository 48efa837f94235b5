/*
 * Supplies an enter transition for navigation by handing the back-stack animation scope to
 * NavTransitions.enterFadeIn and returning its fade-in result directly.
 */
package onboarding.nav

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.navigation.NavBackStackEntry
import app.animation.NavTransitions

internal object ViewModelEnterTransitionN : (AnimatedContentTransitionScope<NavBackStackEntry>) -> EnterTransition {
    override fun invoke(scope: AnimatedContentTransitionScope<NavBackStackEntry>) =
        NavTransitions.enterFadeIn(scope)
}
