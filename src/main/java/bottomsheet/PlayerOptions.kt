/*
 * Holds the inputs for one media preview: the content, its media URI and length, premium flags,
 * preview length and title.
 */
package bottomsheet

import android.net.Uri

import com.lornerel.rest.R

import co.vallenor.rest.domain.model.ContentId

import app.ui5.StringSource

data class PlayerOptions(
    val contentId: ContentId,
    val mediaUri: Uri,
    val durationSecs: Int?,
    val userHasPremium: Boolean,
    val isPremiumContent: Boolean,
    val previewDurationMs: Long = 60000,
    val title: StringSource = StringSource.resource(R.string.previewing)
) {
    /**
     * Computed by getExtensionCode on every read, so it always follows the current mediaUri.
     */
    val mediaId: Int
        get() = getExtensionCode(mediaUri)
}
