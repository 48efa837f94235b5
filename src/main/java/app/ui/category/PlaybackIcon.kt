/*
 * Two playback icon states: a single Stop, and Play carrying the content id; each fixes its
 * drawable.
 */
package app.ui.category

import app.ui5.ImageSource2
import co.vallenor.rest.domain.model.ContentId
import com.lornerel.rest.R

sealed class PlaybackIcon(val image: ImageSource2) {
	object Stop : PlaybackIcon(ImageSource2.fromResource(R.drawable.cdp_stop))
	data class Play(val id: ContentId) :
		PlaybackIcon(ImageSource2.fromResource(R.drawable.cdp_play))
}
