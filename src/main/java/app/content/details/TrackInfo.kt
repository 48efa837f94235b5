/*
 * One track row: its sound, title, new flag, playing state and play action.
 */
package app.content.details

import app.ui5.StringSource
import co.vallenor.rest.domain.model.ContentId

data class TrackInfo(
    val isNew: Boolean,
    val soundId: ContentId,
    val title: StringSource,
    val isPlaying: Boolean,
    val playAction: PlayAction,
)
