/*
 * Exit-animation factory that always slides out via NavTransitions.exitSlide, whatever the target
 * route, unlike the guarded settings exit variant.
 */
package calvalor

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ExitTransition
import androidx.navigation.NavBackStackEntry
import app.animation.NavTransitions

class calvalor_SettingsExitTransition0 : Function1<AnimatedContentTransitionScope<NavBackStackEntry>, ExitTransition> {
    override fun invoke(scope: AnimatedContentTransitionScope<NavBackStackEntry>): ExitTransition = NavTransitions.exitSlide(scope)
}
