/*
 * Row view for one headphone scan result, inflated from its binding layout. The click handler is
 * set once at construction and reads the fields that render stores. As a result, a recycled view
 * reports the result and listener it was most recently bound to.
 */
package com.lornerel.rest.feature.peripheral.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.setPadding
import androidx.recyclerview.widget.RecyclerView
import com.lornerel.rest.R
import com.lornerel.rest.databinding.ViewHeadphonesScanResultBinding
import com.lornerel.rest.domain.protocol.shadow.restore.HeadphonesScanResult
import com.lornerel.rest.feature.peripheral.adapter.HeadphonesAdapterListener

class HeadphonesScanResultView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private lateinit var headphonesScanResult: HeadphonesScanResult
    private val binding: ViewHeadphonesScanResultBinding
    private var listener: HeadphonesAdapterListener? = null

    init {
        // The two-argument inflate attaches the layout's children directly to this
        // ConstraintLayout.
        binding = ViewHeadphonesScanResultBinding.inflate(LayoutInflater.from(context), this)

        // RecyclerView layout params let the row fill the list's width and size to its content.
        layoutParams = RecyclerView.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
        val padding = resources.getDimensionPixelSize(R.dimen.spacing_md)
        setPadding(padding)
        setOnClickListener { listener?.onHeadphoneScanResultClicked(this, headphonesScanResult) }
    }

    fun render(headphonesScanResult: HeadphonesScanResult, listener: HeadphonesAdapterListener?) {
        this.listener = listener
        this.headphonesScanResult = headphonesScanResult

        binding.headphonesNameTextView.text = headphonesScanResult.name
    }
}
