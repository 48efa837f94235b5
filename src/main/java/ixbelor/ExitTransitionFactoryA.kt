package ixbelor

import app.animation.tertiaryExitTransition

/**
 * Holds no state; every call returns tertiaryExitTransition for the given scope.
 */
internal object ExitTransitionFactoryA : ((androidx.compose.animation.d_2<androidx.navigation.d_2>) -> androidx.compose.animation.j_2) {
    override fun invoke(
        viewModelComposable: androidx.compose.animation.d_2<androidx.navigation.d_2>
    ): androidx.compose.animation.j_2 {
        return viewModelComposable.tertiaryExitTransition()
    }
}
