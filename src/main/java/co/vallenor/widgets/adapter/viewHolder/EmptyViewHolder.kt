/*
 * Holds a bare View built from the parent's context and binds nothing, so any entry routed here
 * shows as blank space.
 */
package co.vallenor.widgets.adapter.viewHolder

import android.view.View
import android.view.ViewGroup
import co.vallenor.widgets.adapter.AdapterEntry
import co.vallenor.widgets.adapter.AdapterEntryViewHolder

class EmptyViewHolder(parent: ViewGroup) : AdapterEntryViewHolder<View>(View(parent.context)) {
    override fun bind(adapterEntry: AdapterEntry) {
    }
}
