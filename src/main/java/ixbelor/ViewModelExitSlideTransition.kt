package ixbelor

import androidx.compose.animation.ExitTransition
import androidx.compose.animation.d_2
import androidx.navigation.NavBackStackEntry
import app.animation.NavTransitions

/**
 * Stateless singleton that returns whatever NavTransitions.exitTransition builds for the scope.
 */
internal object ViewModelExitSlideTransition : (d_2<NavBackStackEntry>) -> ExitTransition {
    override fun invoke(scope: d_2<NavBackStackEntry>): ExitTransition {
        return NavTransitions.exitTransition(scope)
    }
}
