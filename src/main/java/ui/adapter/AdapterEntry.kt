/*
 * Base type for list entries, each with an id and a view type, plus a shared DiffUtil callback.
 */
package ui.adapter

import androidx.recyclerview.widget.DiffUtil

abstract class AdapterEntry {

    abstract val itemId: Long

    abstract val viewType: Int

    companion object {

        val diffCallback: DiffUtil.ItemCallback<AdapterEntry> = object : DiffUtil.ItemCallback<AdapterEntry>() {

            override fun areContentsTheSame(oldItem: AdapterEntry, newItem: AdapterEntry): Boolean {
                // Relies on equals, so entries that do not override equals differ whenever their
                // instances differ.
                return oldItem == newItem
            }

            override fun areItemsTheSame(oldItem: AdapterEntry, newItem: AdapterEntry): Boolean {
                return oldItem.itemId == newItem.itemId
            }
        }
    }
}
