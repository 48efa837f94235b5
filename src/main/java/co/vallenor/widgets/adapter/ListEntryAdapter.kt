/*
 * Feeds AdapterEntry items into a RecyclerView, diffing list updates with
 * AdapterEntry.DIFF_CALLBACK.
 */
package co.vallenor.widgets.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter

class ListEntryAdapter(private val createViewFactory: (ViewGroup, viewType: Int) -> AdapterEntryViewHolder<*>) : ListAdapter<AdapterEntry, AdapterEntryViewHolder<*>>(AdapterEntry.DIFF_CALLBACK) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AdapterEntryViewHolder<*> {
        return createViewFactory(parent, viewType)
    }

    override fun onBindViewHolder(holder: AdapterEntryViewHolder<*>, position: Int) {
        val item = getItem(position)
        holder.bind(item)
    }

    /**
     * Each entry's viewType is passed to onCreateViewHolder, so the factory must return a holder
     * able to bind every entry of that type.
     */
    override fun getItemViewType(position: Int): Int {
        return getItem(position).viewType
    }
}
