/*
 * Screen states: two variants carry PairedContentDetails to choose or preview, and three data-free
 * objects mark loading, empty or error.
 */
package quiz.composable

internal sealed class ContentState {
    data class ChooseContent(val content: PairedContentDetails) : ContentState()

    data class PreviewContent(val content: PairedContentDetails) : ContentState()

    object Loading : ContentState()

    object Empty : ContentState()

    object Error : ContentState()
}
