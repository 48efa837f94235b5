/*
 * Wraps one ContentItem as a circle-view adapter entry, taking id, title and image straight from
 * the item. Its selected state is derived from a LiveData of the currently selected item, which
 * can be shared by many entries.
 */
package com.lornerel.rest.widget.adapter

import androidx.lifecycle.LiveData
import androidx.lifecycle.map
import co.vallenor.widgets.adapter.AdapterEntry
import co.vallenor.widgets.shapes.CircleView
import com.lornerel.lib.domain.entity.content.ContentItem
import com.lornerel.lib.domain.model.data.isNoSound

data class SoundViewModel(
    val contentItem: ContentItem,
    val selectedContentItem: LiveData<ContentItem?>
) : AdapterEntry(), CircleView.ViewModel {

    val isNoSound: Boolean
        get() = contentItem.isNoSound

    /**
     * True only when a selected item exists and has this item's id, so a null selection gives
     * false; if the selection's id is 7, only the entry whose item id is 7 emits true.
     */
    private val selected: LiveData<Boolean> = selectedContentItem.map { selectedItem ->
        selectedItem != null && selectedItem.id == contentItem.id
    }

    override val id: Long
        get() = contentItem.id

    override val viewType: Int
        get() = VIEW_TYPE

    override val text: String
        get() = contentItem.title

    override val isSelected: LiveData<Boolean>
        get() = selected

    override val imageUrl: String
        get() = contentItem.imageUrl

    companion object {
        /**
         * Built from a fixed string, so every SoundViewModel reports the same view type.
         */
        val VIEW_TYPE = (CircleView::class.simpleName + "-sound").hashCode()
    }
}
