package ui.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter

/**
 * A generic [RecyclerView] adapter that works with any [AdapterEntry].
 *
 * Creates view holders via the given [viewFactory].
 */
class EntryAdapter(
    private val viewFactory: (ViewGroup, Int) -> EntryViewHolder<*>
) : ListAdapter<AdapterEntry, EntryViewHolder<*>>(AdapterEntry.diffCallback) {

    override fun getItemViewType(position: Int): Int {
        // The value returned here is what viewFactory receives in onCreateViewHolder, so every
        // viewType in the list needs a matching holder.
        return getItem(position).viewType
    }

    override fun onBindViewHolder(holder: EntryViewHolder<*>, position: Int) {
        holder.bind(getItem(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EntryViewHolder<*> {
        // Called once per new holder; holders are then reused for entries of the same viewType.
        return viewFactory.invoke(parent, viewType)
    }
}
