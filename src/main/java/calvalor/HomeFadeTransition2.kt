/*
 * Enter-animation factory for a navigation destination that returns NavTransitions.enterFadeAlt
 * for the given scope, whereas the home enter factory uses enterFade.
 */
package calvalor

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.navigation.NavBackStackEntry
import app.animation.NavTransitions

class calvalor_HomeFadeTransition2 : Function1<AnimatedContentTransitionScope<NavBackStackEntry>, EnterTransition> {
    override fun invoke(scope: AnimatedContentTransitionScope<NavBackStackEntry>): EnterTransition = NavTransitions.enterFadeAlt(scope)
}
