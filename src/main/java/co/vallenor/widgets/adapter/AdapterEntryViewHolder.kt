/*
 * Base holder that keeps its typed view and binds one AdapterEntry to it.
 */
package co.vallenor.widgets.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView

abstract class AdapterEntryViewHolder<V : View>(protected val view: V) : RecyclerView.ViewHolder(view) {
    abstract fun bind(adapterEntry: AdapterEntry)
}
