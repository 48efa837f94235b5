/*
 * Bottom sheet base for picking from a list: it fills the closable dialog's content area with a
 * RecyclerView layout. Once the view exists, it wires in the subclass's layoutManager and adapter.
 * When shouldWrapRecyclerViewContent is true the list grows with its items; otherwise it sits in a
 * box sized by an aspect ratio.
 */
package co.vallenor.widgets.bottomSheet

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import binding.RecyclerBinding
import co.vallenor.widgets.R
import co.vallenor.widgets.adapter.ListEntryAdapter

abstract class ListBottomSheetPicker : BaseBottomSheetClosableDialog() {

    private lateinit var binding: RecyclerBinding

    override val contentLayoutResId: Int
        get() = R.layout.bottom_sheet_content_recycler_view

    protected val recyclerView: RecyclerView
        get() = binding.recyclerView

    protected open val shouldWrapRecyclerViewContent = false

    override fun onContentInflated(stub: ViewStub, inflated: View) {
        binding = DataBindingUtil.bind(inflated) ?: return
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (binding.recyclerView.layoutParams as ConstraintLayout.LayoutParams).apply {
            if (shouldWrapRecyclerViewContent) {
                dimensionRatio = null
                height = ViewGroup.LayoutParams.WRAP_CONTENT
            } else {
                // Height 0 lets ConstraintLayout size the list from the 1:1.25 ratio instead of
                // from its items.
                height = 0
                dimensionRatio = "W,1:1.25"
            }
        }
        // A fixed size is only claimed when the box does not depend on how many items the list
        // holds.
        binding.recyclerView.setHasFixedSize(!shouldWrapRecyclerViewContent)
        binding.recyclerView.layoutManager = layoutManager
        binding.recyclerView.adapter = adapter
    }

    abstract val layoutManager: RecyclerView.LayoutManager
    abstract val adapter: ListEntryAdapter
}
