/*
 * Holds an item's id, title, description, image URL and beta flag, plus an optional SoundMetadata
 * list.
 */
package app.content.model

import app.sounds.SoundMetadata

class ContentSummary (
    val id: String,
    val title: String,
    val description: String,
    val imageUrl: String,
    val audioList: List<SoundMetadata>?,
    val isBetaContent: Boolean
)
