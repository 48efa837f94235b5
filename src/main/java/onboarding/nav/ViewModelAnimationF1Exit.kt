/*
 * Returns NavTransitions.exitTransition for the supplied scope; the object holds no state of its
 * own, so one instance serves every call, behaving like ViewModelAnimationBExit.
 */
package onboarding.nav

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ExitTransition
import androidx.navigation.NavBackStackEntry
import app.animation.NavTransitions

object ViewModelAnimationF1Exit : (AnimatedContentTransitionScope<NavBackStackEntry>) -> ExitTransition {
    override fun invoke(transitionScope: AnimatedContentTransitionScope<NavBackStackEntry>): ExitTransition = NavTransitions.exitTransition(transitionScope)
}
