package ixbelor

import app.animation.secondaryExitTransition

/**
 * Holds no state, so one shared instance serves every caller via secondaryExitTransition.
 */
internal object ExitTransitionFactoryB : ((androidx.compose.animation.d_2<androidx.navigation.d_2>) -> androidx.compose.animation.j_2) {
    override fun invoke(
        viewModelComposable: androidx.compose.animation.d_2<androidx.navigation.d_2>
    ): androidx.compose.animation.j_2 {
        return viewModelComposable.secondaryExitTransition()
    }
}
