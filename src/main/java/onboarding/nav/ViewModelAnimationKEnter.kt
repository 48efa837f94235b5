/*
 * Returns NavTransitions.enterTransition for whatever scope it is given, the same delegation done
 * by ViewModelAnimationAEnter, packaged as a separate function object of that type.
 */
package onboarding.nav

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.navigation.NavBackStackEntry
import app.animation.NavTransitions

object ViewModelAnimationKEnter : (AnimatedContentTransitionScope<NavBackStackEntry>) -> EnterTransition {
    override fun invoke(transitionScope: AnimatedContentTransitionScope<NavBackStackEntry>): EnterTransition = NavTransitions.enterTransition(transitionScope)
}
