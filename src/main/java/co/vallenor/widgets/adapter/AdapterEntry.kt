package co.vallenor.widgets.adapter

import androidx.recyclerview.widget.DiffUtil

/**
 * Base for list rows: id decides row identity, equals decides whether a row is redrawn, and
 * viewType selects the holder.
 */
abstract class AdapterEntry {

    abstract val id: Long

    abstract val viewType: Int

    companion object {

        val DIFF_CALLBACK: DiffUtil.ItemCallback<AdapterEntry> = object : DiffUtil.ItemCallback<AdapterEntry>() {

            override fun areItemsTheSame(oldItem: AdapterEntry, newItem: AdapterEntry): Boolean {
                return oldItem.id == newItem.id
            }

            override fun areContentsTheSame(oldItem: AdapterEntry, newItem: AdapterEntry): Boolean {
                return oldItem == newItem
            }
        }
    }
}
