/*
 * Exit-animation factory for navigation that returns NavTransitions.exitFade for the scope, the
 * same call as the home exit factory rather than the Alt variant.
 */
package calvalor

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ExitTransition
import androidx.navigation.NavBackStackEntry
import app.animation.NavTransitions

class calvalor_ProfileExitTransition2 : Function1<AnimatedContentTransitionScope<NavBackStackEntry>, ExitTransition> {
    override fun invoke(scope: AnimatedContentTransitionScope<NavBackStackEntry>): ExitTransition = NavTransitions.exitFade(scope)
}
