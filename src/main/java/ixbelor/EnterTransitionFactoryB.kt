package ixbelor

import app.animation.primaryEnterTransition

/**
 * Holds no state, so one shared instance serves every caller via primaryEnterTransition.
 */
internal object EnterTransitionFactoryB : ((androidx.compose.animation.d_2<androidx.navigation.d_2>) -> androidx.compose.animation.h_2) {
    override fun invoke(
        viewModelComposable: androidx.compose.animation.d_2<androidx.navigation.d_2>
    ): androidx.compose.animation.h_2 {
        return viewModelComposable.primaryEnterTransition()
    }
}
