/*
 * View holder base over a typed view, filled by bind with any entry.
 */
package ui.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView

abstract class EntryViewHolder<V : View>(
    protected val view: V
) : RecyclerView.ViewHolder(view) {

    abstract fun bind(adapterEntry: AdapterEntry)
}
