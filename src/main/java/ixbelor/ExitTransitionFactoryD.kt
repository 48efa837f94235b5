package ixbelor

import app.animation.primaryExitTransition

/**
 * Holds no state; every call returns primaryExitTransition for the given scope.
 */
internal object ExitTransitionFactoryD : ((androidx.compose.animation.d_2<androidx.navigation.d_2>) -> androidx.compose.animation.j_2) {
    override fun invoke(
        viewModelComposable: androidx.compose.animation.d_2<androidx.navigation.d_2>
    ): androidx.compose.animation.j_2 {
        return viewModelComposable.primaryExitTransition()
    }
}
