/*
 * A header row for the routine list: it inflates its layout into itself, sizes itself as a
 * full-width RecyclerView item with side margins, and forwards taps on its edit and help buttons
 * to a RoutineAdapter.OnActionListener. The listener is a lateinit field that only render sets, so
 * render must run before either button can be tapped. Otherwise the click handler throws
 * UninitializedPropertyAccessException.
 */
package com.lornerel.rest.feature.remote.restore.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.lornerel.rest.R
import com.lornerel.rest.databinding.ViewPlayRoutineBinding
import com.lornerel.rest.feature.remote.restore.adapter.RoutineAdapter

class PlayRoutineView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    ConstraintLayout(context, attrs, defStyleAttr) {

    private val binding = ViewPlayRoutineBinding.inflate(LayoutInflater.from(context), this)
    /**
     * Set only in render. Both click handlers read it at tap time, so a rebind picks up the newest
     * listener without re-registering clicks.
     */
    private lateinit var onActionListener: RoutineAdapter.OnActionListener

    init {
        // RecyclerView.LayoutParams lets this view act as a list item directly. Its side margins
        // use spacing_md, the same as ZalteLioView, so the header lines up with the steps.
        layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            .also {
                val spacing = resources.getDimensionPixelSize(R.dimen.spacing_md)
                it.setMargins(spacing, 0, spacing, 0)
            }
        // Applied once at construction. render never changes it.
        setBackgroundResource(R.drawable.routine_header_background)
        binding.editRoutineButton.setOnClickListener {
            onActionListener.onRoutineEditClicked()
        }
        binding.bedtimeRoutineBtn.setOnClickListener {
            // Passes the tapped button view itself to the listener.
            onActionListener.onRoutineHelpClicked(it)
        }
    }

    fun render(hideEditButton: Boolean, listener: RoutineAdapter.OnActionListener) {
        this.onActionListener = listener
        // INVISIBLE rather than GONE keeps the button's space in the layout, so the header's other
        // children stay where they are when editing is hidden.
        binding.editRoutineButton.visibility = if (hideEditButton) View.INVISIBLE else View.VISIBLE
    }
}
