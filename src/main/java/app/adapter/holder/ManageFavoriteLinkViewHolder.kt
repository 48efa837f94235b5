/*
 * Builds a holder around an all-caps teal text link, created in code, that calls the given
 * callback when tapped. bind ignores its entry, so the link looks the same whatever data sits at
 * that position.
 */
package app.adapter.holder

import android.content.Context
import android.widget.TextView
import com.lornerel.rest.R
import ui.adapter.AdapterEntry
import ui.adapter.EntryViewHolder

class ManageFavoriteLinkViewHolder(view: TextView) : EntryViewHolder<TextView>(view) {
    companion object Factory {
        fun create(context: Context, onClick: () -> Unit) = ManageFavoriteLinkViewHolder(
            TextView(context).apply {
                setText(R.string.in_app_ed_link_manage_favorites)
                isAllCaps = true
                setTextAppearance(R.style.Callout)
                setTextColor(context.getColor(R.color.teal_400))
                // The same medium spacing value pads all four sides.
                resources.getDimensionPixelSize(R.dimen.spacing_md).let {
                    setPadding(it, it, it, it)
                }
                setOnClickListener {
                    onClick.invoke()
                }
            }
        )
    }
    /**
     * The text and the listener are fixed in create, so binding has nothing to update.
     */
    override fun bind(adapterEntry: AdapterEntry) = Unit
}
