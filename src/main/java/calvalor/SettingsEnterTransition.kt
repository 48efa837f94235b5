/*
 * Enter-animation factory that always slides in via NavTransitions.enterSlide and makes no
 * exception for the previous route, unlike the guarded settings variant.
 */
package calvalor

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.navigation.NavBackStackEntry
import app.animation.NavTransitions

class calvalor_SettingsEnterTransition0 : Function1<AnimatedContentTransitionScope<NavBackStackEntry>, EnterTransition> {
    override fun invoke(scope: AnimatedContentTransitionScope<NavBackStackEntry>): EnterTransition = NavTransitions.enterSlide(scope)
}
