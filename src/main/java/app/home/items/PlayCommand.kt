/*
 * PlayCommandIdle means there is nothing to play. PlayRemote names the content, whether stopping
 * is allowed and an optional source screen.
 */
package app.home.items

import app.analytics.ScreenSourceId
import co.vallenor.rest.domain.model.ContentId

sealed class PlayCommand {
    object PlayCommandIdle : PlayCommand()

    data class PlayRemote(
        val id: ContentId,
        val allowStop: Boolean,
        val source: ScreenSourceId?,
    ) : PlayCommand()
}
