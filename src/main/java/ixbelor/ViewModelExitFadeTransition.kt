package ixbelor

import androidx.compose.animation.EnterTransition
import androidx.compose.animation.d_2
import androidx.navigation.NavBackStackEntry
import app.animation.NavTransitions

/**
 * Typed as an EnterTransition provider; the animation comes from NavTransitions.enterTransition.
 */
internal object ViewModelExitFadeTransition : (d_2<NavBackStackEntry>) -> EnterTransition {
    override fun invoke(scope: d_2<NavBackStackEntry>): EnterTransition {
        return NavTransitions.enterTransition(scope)
    }
}
