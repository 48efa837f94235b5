package ixbelor

import androidx.compose.animation.ExitTransition
import androidx.compose.animation.d_2
import androidx.navigation.NavBackStackEntry
import app.animation.NavTransitions

/**
 * Typed as an ExitTransition provider; the animation comes from
 * NavTransitions.enterSlideTransition.
 */
internal object ViewModelEnterSlideTransition : (d_2<NavBackStackEntry>) -> ExitTransition {
    override fun invoke(scope: d_2<NavBackStackEntry>): ExitTransition {
        return NavTransitions.enterSlideTransition(scope)
    }
}
