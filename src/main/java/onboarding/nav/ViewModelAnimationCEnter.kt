/*
 * Forwards the transition scope to NavTransitions.popEnterTransition and returns its
 * EnterTransition, packaged as an object usable wherever an enter-transition lambda over
 * NavBackStackEntry is taken.
 */
package onboarding.nav

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.navigation.NavBackStackEntry
import app.animation.NavTransitions

object ViewModelAnimationCEnter : (AnimatedContentTransitionScope<NavBackStackEntry>) -> EnterTransition {
    override fun invoke(transitionScope: AnimatedContentTransitionScope<NavBackStackEntry>): EnterTransition = NavTransitions.popEnterTransition(transitionScope)
}
