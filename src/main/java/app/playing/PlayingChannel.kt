/*
 * Pairs a channel name with its content id.
 */
package app.playing

import co.vallenor.rest.domain.model.ContentId

data class PlayingChannel(
    val name: String,
    val id: ContentId
)
