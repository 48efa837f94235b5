/*
 * Enter-animation factory that returns NavTransitions.enterFade for the supplied scope, which
 * gives the same fade as the home enter factory.
 */
package calvalor

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.navigation.NavBackStackEntry
import app.animation.NavTransitions

class calvalor_ProfileFadeTransition0 : Function1<AnimatedContentTransitionScope<NavBackStackEntry>, EnterTransition> {
    override fun invoke(scope: AnimatedContentTransitionScope<NavBackStackEntry>): EnterTransition = NavTransitions.enterFade(scope)
}
