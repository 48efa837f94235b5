package ixbelor

import app.animation.tertiaryEnterTransition

/**
 * Holds no state, so one shared instance serves every caller via tertiaryEnterTransition.
 */
internal object EnterTransitionFactoryC : ((androidx.compose.animation.d_2<androidx.navigation.d_2>) -> androidx.compose.animation.h_2) {
    override fun invoke(
        viewModelComposable: androidx.compose.animation.d_2<androidx.navigation.d_2>
    ): androidx.compose.animation.h_2 {
        return viewModelComposable.tertiaryEnterTransition()
    }
}
