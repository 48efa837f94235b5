/*
 * Holds what the player's sound card shows: image, titles, volume, the sound id, whether an
 * overlay covers it, and how the output control indicator looks.
 */
package ixbelor

import app.common.UrlProvider
import app.ui5.ImageSource2
import app.ui5.StringSource

data class ExtendedPlayerSoundState(
    val soundImageUrl: UrlProvider?,
    val volume: Int,
    val soundCardTitle: String,
    val soundCardSubtitle: String?,
    val showOverlay: Boolean = false,
    val soundId: Long?,
    val outputControlIndicatorIcon: ImageSource2?,
    val outputControlIndicatorText: StringSource?,
    val outputControlIndicatorAsActive: Boolean,
)
