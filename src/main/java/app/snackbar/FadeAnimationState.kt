/*
 * Holds shared mutable state: a token that starts as a fresh object, a list of keyed items and an
 * optional recompose scope.
 */
package app.snackbar

import androidx.compose.runtime.RecomposeScope

internal class FadeAnimationState<T> {
    var token: Any? = Any()
    val items: MutableList<FadeInFadeOutAnimationItem<T>> = mutableListOf()
    var compositionState: RecomposeScope? = null
}
