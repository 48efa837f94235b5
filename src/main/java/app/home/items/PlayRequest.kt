/*
 * Has the same idle-or-play shape as PlayCommand, but its PlayRemote carries no source screen.
 */
package app.home.items

import co.vallenor.rest.domain.model.ContentId

sealed class PlayRequest {
    object PlayRequestIdle : PlayRequest()

    data class PlayRemote(
        val id: ContentId,
        val allowStop: Boolean,
    ) : PlayRequest()
}
