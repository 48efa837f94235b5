/*
 * Describes one color entry in a library list, with selected and playing flags, a click callback
 * and a parcelable form of its id.
 */
package app.home.items

import android.os.Parcelable
import app.ui5.ImageSource2
import co.vallenor.rest.domain.model.ContentId
import zentanix.toParcelWrapper

data class ColorLibraryItem(
    val id: ContentId,
    val title: String,
    val imageUrl: ImageSource2,
    val isSelected: Boolean,
    val isPlaying: Boolean,
    val onClick: () -> Unit
) {
    /**
     * Computed once when the item is built, not on each read.
     */
    val parcelableId: Parcelable = id.toParcelWrapper()
}
