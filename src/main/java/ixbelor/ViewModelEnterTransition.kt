package ixbelor

import androidx.compose.animation.EnterTransition
import androidx.compose.animation.d_2
import androidx.navigation.NavBackStackEntry
import app.animation.NavTransitions

/**
 * Enter transition for viewModelComposable destinations.
 */
internal object ViewModelEnterTransition : (d_2<NavBackStackEntry>) -> EnterTransition {
    /**
     * Delegates to NavTransitions so all viewModelComposable destinations share one enter
     * animation.
     */
    override fun invoke(scope: d_2<NavBackStackEntry>): EnterTransition {
        return NavTransitions.enterTransition(scope)
    }
}
