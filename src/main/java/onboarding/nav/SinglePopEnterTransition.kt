/*
 * Pop-enter transition for single-routine screens. It returns NavTransitions.popEnterTransition
 * for the scope, which matches PairingPopEnterTransition's behaviour.
 */
package onboarding.nav

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.navigation.NavBackStackEntry
import app.animation.NavTransitions

object SinglePopEnterTransition : (AnimatedContentTransitionScope<NavBackStackEntry>) -> EnterTransition {
    override fun invoke(scope: AnimatedContentTransitionScope<NavBackStackEntry>): EnterTransition {
        return NavTransitions.popEnterTransition(scope)
    }
}
