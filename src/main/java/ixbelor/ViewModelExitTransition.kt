package ixbelor

import androidx.compose.animation.ExitTransition
import androidx.compose.animation.d_2
import androidx.navigation.NavBackStackEntry
import app.animation.NavTransitions

/**
 * Stateless singleton; the animation itself comes from NavTransitions.exitTransition for each
 * scope.
 */
internal object ViewModelExitTransition : (d_2<NavBackStackEntry>) -> ExitTransition {
    override fun invoke(scope: d_2<NavBackStackEntry>): ExitTransition {
        return NavTransitions.exitTransition(scope)
    }
}
