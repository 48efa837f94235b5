/*
 * Wraps one color's metadata as an avatar list entry whose loading state follows whether this
 * color is the currently selected preset.
 */
package app.scene

import androidx.lifecycle.LiveData
import androidx.lifecycle.map
import app.avatar.AvatarView
import app.sounds.ColorMetadata
import co.vallenor.rest.domain.model.ColorItem
import co.vallenor.rest.domain.model.Preset2
import co.vallenor.rest.domain.model.resolvedHatchId
import ui.adapter.AdapterEntry

data class ColorViewModel @JvmOverloads constructor(
    val contentItem: ColorMetadata,
    val selectedContentItem: LiveData<Preset2>
) : AdapterEntry(), AvatarView.AvatarState {

    // Whether the selected item is this color
    private val isSelected = selectedContentItem.map {
        // A null preset counts as not selected; otherwise the preset id must equal this color's
        // resolved id, the same value used for itemId.
        it != null && it.id == contentItem.id.resolvedHatchId()
    }

    override val itemId: Long
        get() = contentItem.id.resolvedHatchId()

    override val viewType: Int
        get() = COLOR_ID_HASH

    val imageUrl: String
        get() = contentItem.imageUrl.toUrl()

    val isCustomColor: Boolean
        get() = contentItem.isCustom

    val isNoColor: Boolean
        get() = ColorItem.isNoColorColor(contentItem.id)

    /**
     * The avatar's loading flag is driven by selection, so the selected color reports true.
     */
    override val loading: LiveData<Boolean>
        get() = isSelected

    companion object {
        /**
         * The "-color" suffix keeps this view type apart from hashes built from a bare class name.
         */
        private val COLOR_ID_HASH = "${AvatarView::class.simpleName}-color".hashCode()

        @get:JvmName("colorHash")
        val viewType get() = COLOR_ID_HASH

    }
}
