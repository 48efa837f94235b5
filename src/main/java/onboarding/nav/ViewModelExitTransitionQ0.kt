/*
 * Behaves like ViewModelExitTransitionQ, giving the animation scope to NavTransitions.exitFadeOut
 * and returning the fade-out exit transition it creates.
 */
package onboarding.nav

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ExitTransition
import androidx.navigation.NavBackStackEntry
import app.animation.NavTransitions

internal object ViewModelExitTransitionQ0 : (AnimatedContentTransitionScope<NavBackStackEntry>) -> ExitTransition {
    override fun invoke(scope: AnimatedContentTransitionScope<NavBackStackEntry>) = NavTransitions.exitFadeOut(scope)
}
