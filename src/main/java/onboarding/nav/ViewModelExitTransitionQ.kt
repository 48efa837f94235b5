/*
 * Builds a navigation exit transition as a fade-out by forwarding the current animation scope to
 * NavTransitions.exitFadeOut and returning the result.
 */
package onboarding.nav

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ExitTransition
import androidx.navigation.NavBackStackEntry
import app.animation.NavTransitions

internal object ViewModelExitTransitionQ : (AnimatedContentTransitionScope<NavBackStackEntry>) -> ExitTransition {
    override fun invoke(scope: AnimatedContentTransitionScope<NavBackStackEntry>) = NavTransitions.exitFadeOut(scope)
}
