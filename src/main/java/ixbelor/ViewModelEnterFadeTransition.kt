package ixbelor

import androidx.compose.animation.EnterTransition
import androidx.compose.animation.d_2
import androidx.navigation.NavBackStackEntry
import app.animation.NavTransitions

/**
 * Enter transition for viewModelComposable destinations.
 */
internal object ViewModelEnterFadeTransition : (d_2<NavBackStackEntry>) -> EnterTransition {
    /**
     * Delegates to NavTransitions.enterFadeTransition; it holds no state, so one instance serves
     * every destination.
     */
    override fun invoke(scope: d_2<NavBackStackEntry>): EnterTransition {
        return NavTransitions.enterFadeTransition(scope)
    }
}
