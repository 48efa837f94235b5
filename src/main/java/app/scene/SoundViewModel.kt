/*
 * Presents one sound's metadata as an adapter entry that also serves as avatar state. The item id
 * and the loading flag both use the resolved id.
 */
package app.scene

import androidx.lifecycle.LiveData
import androidx.lifecycle.map
import app.avatar.AvatarView
import app.sounds.SoundMetadata
import co.vallenor.rest.data.model.ContentItem
import co.vallenor.rest.domain.model.resolvedHatchId
import ui.adapter.AdapterEntry

data class SoundViewModel(
    val contentItem: SoundMetadata,
    private val selectedContentItem: LiveData<ContentItem?>
) : AdapterEntry(), AvatarView.AvatarState {

    /**
     * True only while the selected item's id equals this sound's resolved id; no selection maps to
     * false.
     */
    override val loading: LiveData<Boolean> = selectedContentItem.map { item ->
        item != null && item.id == contentItem.id.resolvedHatchId()
    }

    override val itemId: Long
        get() = contentItem.id.resolvedHatchId()

    override val viewType: Int
        get() = CLASS_HASH

    val imageUrl: String
        get() = contentItem.imageUrl.toUrl()

    val name: String
        get() = contentItem.title

    companion object {
        val CLASS_HASH: Int = "${AvatarView::class.simpleName}-sound".hashCode()
    }
}
