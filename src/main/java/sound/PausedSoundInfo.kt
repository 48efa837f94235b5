/*
 * Pairs an image URL provider and a title with an optional subtitle that defaults to null.
 */
package sound

import app.common.UrlProvider

data class PausedSoundInfo(
    val imageUrl: UrlProvider,
    val title: String,
    val subtitle: String? = null
)
