/*
 * Calls c3_2.a with a background color read from v1_2.a.a().c() and, as content, a
 * KidHeaderContent that renders CalvaLorScreen for contentId.
 */
package ixbelor

import androidx.compose.runtime.Composable
import co.vallenor.rest.domain.model.ContentId
import j0.c3_2
import j0.v1_2

internal class PlayerSurfaceContent(
    private val contentId: ContentId
) : @Composable (() -> Unit) {
    @Composable
    override fun invoke() {
        c3_2.a(
            backgroundColor = v1_2.a.a().c(),
            content = KidHeaderContent(contentId)
        )
    }
}
