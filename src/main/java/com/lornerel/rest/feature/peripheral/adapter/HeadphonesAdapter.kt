/*
 * Feeds a RecyclerView a mixed list of headphone scan results and fixed text rows for scanning,
 * timeout and help. Entries are held as Any: getItemViewType maps each entry's class to an
 * EntryType ordinal, onCreateViewHolder maps that ordinal back to a view, and ViewHolder.render
 * fills it. Each update rebuilds the whole list under a lock on it, then calls
 * notifyDataSetChanged.
 */
package com.lornerel.rest.feature.peripheral.adapter

import android.content.Context
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import androidx.annotation.StyleRes
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.setPadding
import androidx.core.widget.TextViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.lornerel.rest.R
import com.lornerel.rest.domain.protocol.shadow.restore.HeadphonesScanResult
import com.lornerel.rest.feature.peripheral.widget.HeadphonesScanResultView

class HeadphonesAdapter : RecyclerView.Adapter<ViewHolder>() {

    /**
     * Starts as [EmptyEntry, HelpEntry], so before any scan arrives the list shows the scanning
     * text above the help row.
     */
    private val entries = mutableListOf<Any>().apply {
        add(EmptyEntry())
        add(HelpEntry())
    }

    /**
     * Handed to each bind, so a changed listener reaches a row only when that row is bound again.
     */
    var listener: HeadphonesAdapterListener? = null

    override fun getItemCount(): Int {
        return entries.size
    }

    /**
     * View type ids are EntryType ordinals, so onCreateViewHolder must test the same ordinals; any
     * other entry class gets -1.
     */
    override fun getItemViewType(position: Int): Int {
        val entry = entries[position]
        return when (entry) {
            is HelpEntry -> EntryType.HELP.ordinal
            is EmptyEntry -> EntryType.EMPTY.ordinal
            is TimeoutEntry -> EntryType.TIMEOUT.ordinal
            is HeadphonesScanResult -> EntryType.HEADPHONE_SCAN.ordinal
            else -> -1
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val entry = entries[position]
        holder.render(entry, listener)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return when (viewType) {
            // Help, empty and timeout rows are all text views that differ only in style, but as
            // separate view types each is recycled only for its own kind.
            EntryType.HELP.ordinal -> ViewHolder(newTextEntry(parent.context, style = R.style.Headline))
            EntryType.EMPTY.ordinal -> ViewHolder(newTextEntry(parent.context, style = R.style.Footnote))
            EntryType.TIMEOUT.ordinal -> ViewHolder(newTextEntry(parent.context, style = R.style.Footnote))
            EntryType.HEADPHONE_SCAN.ordinal -> ViewHolder(HeadphonesScanResultView(parent.context))
            else -> ViewHolder(View(parent.context))
        }
    }

    fun showEmpty() {
        add(emptyList())
    }

    fun showTimeout() {
        synchronized(entries) {
            entries.clear()

            entries.add(TimeoutEntry())
            entries.add(HelpEntry())
        }

        notifyDataSetChanged()
    }

    /**
     * Replaces all rows: results a and b give [a, b, HelpEntry], a count of 3, while an empty list
     * gives [EmptyEntry, HelpEntry].
     */
    fun add(headphonesScanResults: List<HeadphonesScanResult>) {
        synchronized(entries) {
            entries.clear()

            if (headphonesScanResults.isEmpty()) {
                entries.add(EmptyEntry())
            } else {
                entries.addAll(headphonesScanResults)
            }

            entries.add(HelpEntry())
        }

        notifyDataSetChanged()
    }

    /**
     * Unlike the other updates, this leaves no rows, not even the help row.
     */
    fun clear() {
        synchronized(entries) {
            entries.clear()
        }

        notifyDataSetChanged()
    }

    private fun newTextEntry(context: Context, @StyleRes style: Int): AppCompatTextView {
        return AppCompatTextView(context, null).apply {
            TextViewCompat.setTextAppearance(this, style)
            layoutParams = RecyclerView.LayoutParams(
                MATCH_PARENT,
                WRAP_CONTENT
            )
            setPadding(context.resources.getDimensionPixelSize(R.dimen.spacing_md))

            val outValue = TypedValue()
            context.theme.resolveAttribute(android.R.attr.selectableItemBackground, outValue, true)
            setBackgroundResource(outValue.resourceId)
        }
    }

    private enum class EntryType {
        HEADPHONE_SCAN,
        HELP,
        EMPTY,
        TIMEOUT
    }
}
