package ui.placeholder

import android.view.View
import android.view.ViewGroup
import ui.adapter.AdapterEntry
import ui.adapter.EntryViewHolder

/**
 * Holder for an unknown view type: a bare View with no layout, so bind has nothing to set.
 */
class PlaceholderViewHolder(parent: ViewGroup) : EntryViewHolder<View>(View(parent.context)) {
    override fun bind(adapterEntry: AdapterEntry) {
    }
}
