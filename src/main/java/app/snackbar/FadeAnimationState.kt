package app.snackbar

import r0.y1_2

internal class FadeAnimationState<T> {
    /**
     * Starts as a fresh object, equal to nothing else until reassigned.
     */
    var token: Any? = Any()
    val items: MutableList<FadeInFadeOutAnimationItem<T>> = mutableListOf()
    var compositionState: y1_2? = null
}
