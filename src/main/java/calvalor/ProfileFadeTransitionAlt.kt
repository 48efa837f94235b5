/*
 * Enter-animation factory that returns NavTransitions.enterFade for the scope; it makes the same
 * call as the plain profile fade factory, so both give one animation.
 */
package calvalor

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.navigation.NavBackStackEntry
import app.animation.NavTransitions

class calvalor_ProfileFadeTransitionAlt3 : Function1<AnimatedContentTransitionScope<NavBackStackEntry>, EnterTransition> {
    override fun invoke(scope: AnimatedContentTransitionScope<NavBackStackEntry>): EnterTransition = NavTransitions.enterFade(scope)
}
