/*
 * Adapter entry for one color choice shown by a CircleView, exposing the item's id, title, image
 * and color flags. Selection is derived from a LiveData of the selected item that the entry is
 * given.
 */
package com.lornerel.rest.widget.adapter

import androidx.lifecycle.LiveData
import androidx.lifecycle.map

import co.vallenor.widgets.adapter.AdapterEntry
import co.vallenor.widgets.shapes.CircleView

import com.lornerel.lib.domain.entity.content.ContentItem

internal data class ColorViewModel(
    val contentItem: ContentItem,
    val selectedContentItem: LiveData<ContentItem?>
) : AdapterEntry(), CircleView.ViewModel {

    companion object {
        /**
         * Hash of a fixed string, so every color entry reports the same view type.
         */
        val VIEW_TYPE: Int = ("${CircleView::class.simpleName}-color").hashCode()
    }

    override val id: Long
        get() = contentItem.id

    override val viewType: Int
        get() = VIEW_TYPE

    /**
     * Compares ids, so a null selection marks no entry as selected.
     */
    override val isSelected: LiveData<Boolean> = selectedContentItem.map { selected -> selected?.id == contentItem.id }

    override val text: String?
        get() = contentItem.title
    override val imageUrl: String?
        get() = contentItem.imageUrl
    val isNoColor: Boolean
        get() = contentItem.isNoColor
    val isCustomColor: Boolean
        get() = contentItem.isCustomColor
}
