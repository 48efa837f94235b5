/*
 * Behaves like ViewModelEnterTransitionT, handing the animation scope to
 * NavTransitions.enterFadeIn and returning its enter transition without change.
 */
package onboarding.nav

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.navigation.NavBackStackEntry
import app.animation.NavTransitions

internal object ViewModelEnterTransitionT0 : (AnimatedContentTransitionScope<NavBackStackEntry>) -> EnterTransition {
    override fun invoke(scope: AnimatedContentTransitionScope<NavBackStackEntry>) = NavTransitions.enterFadeIn(scope)
}
