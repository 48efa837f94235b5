/*
 * Builds the log text for a requested play-next change; trimMargin drops the indent and the pipe,
 * so the text spans two lines.
 */
package app.evvavik.viewmodel

import co.vallenor.rest.data.model.ContentItem
import kotlin.text.trimMargin

class PlayNextRequestMessage(private val enabled: Boolean, private val item: ContentItem?) : () -> String {
    override fun invoke() =
        """Requesting Update for playNext values enabled:
                    | $enabled and contentItem: $item""".trimMargin()
}
