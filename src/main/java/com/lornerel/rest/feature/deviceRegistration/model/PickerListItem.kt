/*
 * Wraps a content item as a picker row and supplies the DiffUtil callback that decides how list
 * updates are matched and redrawn.
 */
package com.lornerel.rest.feature.deviceRegistration.model

import androidx.recyclerview.widget.DiffUtil
import com.lornerel.lib.domain.entity.content.ContentItem

data class PickerListItem(val contentItem: ContentItem) {
    companion object {
        val DIFF_CALLBACK: DiffUtil.ItemCallback<PickerListItem> =
            object : DiffUtil.ItemCallback<PickerListItem>() {
                override fun areItemsTheSame(
                    oldItem: PickerListItem,
                    newItem: PickerListItem,
                ): Boolean {
                    // Rows are matched by content id alone, so an item whose other fields change
                    // is treated as the same row and updated in place.
                    return oldItem.contentItem.id == newItem.contentItem.id
                }

                override fun areContentsTheSame(
                    oldItem: PickerListItem,
                    newItem: PickerListItem,
                ): Boolean {
                    // Data class equality delegates to the wrapped content item's equals, so that
                    // decides whether the row is rebound.
                    return oldItem == newItem
                }
            }
    }
}
