package ixbelor

import calvalor.CalvaLorScreen
import androidx.compose.runtime.Composable
import co.vallenor.rest.domain.model.ContentId

/**
 * Content lambda that renders CalvaLorScreen for the contentId it holds.
 */
internal class KidHeaderContent(
    private val contentId: ContentId
) : @Composable (() -> Unit) {
    @Composable
    override fun invoke() {
        CalvaLorScreen(contentId)
    }
}
