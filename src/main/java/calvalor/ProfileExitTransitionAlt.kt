/*
 * Exit-animation factory that returns NavTransitions.exitFadeAlt for the given scope of initial
 * and target back-stack entries, built afresh on each call.
 */
package calvalor

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ExitTransition
import androidx.navigation.NavBackStackEntry
import app.animation.NavTransitions

class calvalor_ProfileExitTransitionAlt4 : Function1<AnimatedContentTransitionScope<NavBackStackEntry>, ExitTransition> {
    override fun invoke(scope: AnimatedContentTransitionScope<NavBackStackEntry>): ExitTransition = NavTransitions.exitFadeAlt(scope)
}
