package app.scene

import androidx.lifecycle.LiveData
import androidx.lifecycle.map
import app.avatar.AvatarView
import app.sounds.ColorMetadata
import co.vallenor.rest.domain.model.Preset2
import co.vallenor.rest.domain.model.resolvedHatchId
import ui.adapter.AdapterEntry

data class ColorViewModel @JvmOverloads constructor(
    val contentItem: ColorMetadata,
    val selectedContentItem: LiveData<Preset2>
) : AdapterEntry(), AvatarView.AvatarState {

    // Whether the selected item is this color
    private val isSelected = selectedContentItem.map {
        // A null selection counts as not selected. The comparison uses the resolved id, so it
        // matches getItemId.
        it != null && it.id == contentItem.id.resolvedHatchId
    }

    override fun getItemId() = contentItem.id.resolvedHatchId

    override fun getViewType() =
        viewType

    override fun getDisplayName(): String =
        contentItem.urlProvider.toUrl()

    fun isFavorite(): Boolean =
        contentItem.isFavorite

    fun isCurrent(): Boolean =
        contentItem.isCurrent

    /**
     * The loading state is the selection flag.
     */
    override fun getLoading() =
        isSelected

    companion object {
        /**
         * Hashing a fixed string gives every color entry the same view type for as long as the
         * class name is unchanged.
         */
        private val COLOR_ID_HASH = "${AvatarView::class.simpleName}-color".hashCode()

        @get:JvmName("colorHash")
        val viewType get() = COLOR_ID_HASH

    }
}
