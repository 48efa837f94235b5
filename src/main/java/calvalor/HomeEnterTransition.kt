/*
 * Supplies the enter animation for a navigation destination by delegating to
 * NavTransitions.enterFade with the transition scope, which carries the initial and target
 * back-stack entries.
 */
package calvalor

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.navigation.NavBackStackEntry
import app.animation.NavTransitions

class calvalor_HomeEnterTransition0 : Function1<AnimatedContentTransitionScope<NavBackStackEntry>, EnterTransition> {
    override fun invoke(scope: AnimatedContentTransitionScope<NavBackStackEntry>): EnterTransition = NavTransitions.enterFade(scope)
}
