/*
 * Fills the base sheet's stub with a RecyclerView layout and binds it in onInflated. In
 * onViewCreated it sizes the list, then sets the subclass's layout manager and adapter. The list
 * either wraps its content or takes a fixed aspect ratio.
 */
package app.sheet

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import binding.RecyclerBinding
import ui.adapter.EntryAdapter

abstract class RecyclerSheet : BaseBindingSheet() {

    /**
     * Set in onInflated, which runs during the base onCreateView and so before onViewCreated reads
     * it.
     */
    private lateinit var binding: RecyclerBinding

    /**
     * This is never changed here, so the fixed ratio is used unless a subclass overrides
     * isWrapHeight.
     */
    private var wrapHeight: Boolean = false

    private val layoutId: Int = com.lornerel.rest.R.layout.bottom_sheet_content_recycler_view

    protected fun getRecyclerView(): RecyclerView {
        return binding.recyclerView
    }

    abstract fun getLayoutManager(): RecyclerView.LayoutManager

    abstract fun getAdapter(): EntryAdapter

    protected open fun isWrapHeight(): Boolean {
        return wrapHeight
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The cast needs the list's parent to be a ConstraintLayout.
        val layoutParams = binding.recyclerView.layoutParams as ConstraintLayout.LayoutParams
        if (isWrapHeight()) {
            // The ratio is cleared, or it would still constrain the wrapped height.
            layoutParams.dimensionRatio = null
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        } else {
            // Height follows the width at a fixed ratio
            layoutParams.height = 0
            // A height of 0 is a match-constraint size, which the ratio string needs to take
            // effect.
            layoutParams.dimensionRatio = "W,1:1.25"
        }
        // A fixed size lets the list skip relayout when items change, which holds only in ratio
        // mode.
        binding.recyclerView.setHasFixedSize(!isWrapHeight())
        binding.recyclerView.layoutManager = getLayoutManager()
        binding.recyclerView.adapter = getAdapter()
    }

    override fun getLayoutId(): Int {
        return layoutId
    }

    override fun onInflated(stub: ViewStub, inflated: View) {
        // binding is assigned only when bind returns a non-null binding.
        DataBindingUtil.bind<RecyclerBinding>(inflated)?.apply {
            binding = this
        }
    }
}
