/*
 * Binds one adapter entry to its row view. The constructor chosen by the view's static type
 * records the view as a text row or a scan result row. render switches on the entry's class and
 * fills only the matching view, doing nothing when that view is null.
 */
package com.lornerel.rest.feature.peripheral.adapter

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.lornerel.rest.R
import com.lornerel.rest.domain.protocol.shadow.restore.HeadphonesScanResult
import com.lornerel.rest.feature.peripheral.widget.HeadphonesScanResultView

class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private var textView: AppCompatTextView? = null
    private var headphonesScanResultView: HeadphonesScanResultView? = null

    /**
     * The cast to View selects the primary constructor; without it, this call would resolve to
     * this same overload.
     */
    constructor(itemView: AppCompatTextView) : this(itemView as View) {
        textView = itemView
    }

    constructor(itemView: HeadphonesScanResultView) : this(itemView as View) {
        headphonesScanResultView = itemView
    }

    /**
     * Help rows get a handler calling onHelpClicked; empty and timeout rows have their handler
     * removed; results go to the result view.
     */
    fun render(entry: Any, listener: HeadphonesAdapterListener?) {
        when (entry) {
            is HeadphonesScanResult -> headphonesScanResultView?.render(entry, listener)
            is HelpEntry -> {
                textView?.apply {
                    text = itemView.context.getString(R.string.help)
                    setOnClickListener { view -> listener?.onHelpClicked(view) }
                }
            }
            is EmptyEntry -> {
                textView?.apply {
                    setOnClickListener(null)
                    text = itemView.context.getString(R.string.headphones_scanning)
                }
            }
            is TimeoutEntry -> {
                textView?.apply {
                    setOnClickListener(null)
                    text = itemView.context.getString(R.string.headphones_scanning_timeout)
                }
            }
        }
    }
}
