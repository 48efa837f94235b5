/*
 * Lists a screen's possible states: two carry WindDownBundleData, while loading, empty and error
 * carry nothing.
 */
package quiz.composable

import app.content.usecase.WindDownBundleData

sealed class ScreenState {
    data class ChooseBundle(val bundle: WindDownBundleData) : ScreenState()
    data class PreviewBundle(val bundle: WindDownBundleData) : ScreenState()
    object LoadingState: ScreenState()
    object EmptyState: ScreenState()
    object ErrorState: ScreenState()
}
