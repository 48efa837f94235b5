/*
 * A card view for the empty alarm list that inflates its layout into itself. It sets up its own
 * RecyclerView item layout params, padding and background. Its get-started button reports to a
 * listener supplied through render. render must be called before the button is clicked, because
 * the listener is lateinit and reading it unset throws UninitializedPropertyAccessException.
 */
package com.lornerel.rest.feature.remote.restore.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.lornerel.rest.R
import com.lornerel.rest.databinding.ViewEmptyAlarmsBinding
import com.lornerel.rest.feature.remote.restore.adapter.RoutineAdapter

class EmptyAlarmsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val binding: ViewEmptyAlarmsBinding

    private lateinit var onActionListener: RoutineAdapter.OnActionListener

    init {
        binding = ViewEmptyAlarmsBinding.inflate(LayoutInflater.from(context), this)
        val paddingSize = resources.getDimensionPixelOffset(R.dimen.spacing_md)
        // RecyclerView.LayoutParams let the view be used directly as an adapter item, with full
        // width, content height and side margins.
        val layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            setMargins(paddingSize, 0, paddingSize, 0)
        }
        this.layoutParams = layoutParams
        // The bottom padding is zero, unlike the other three sides.
        setPadding(paddingSize, paddingSize, paddingSize, 0)
        setBackgroundResource(R.drawable.routine_step_background)

        with(binding) {
            getStartedButton.setOnClickListener { onActionListener.onAddAlarmClicked() }
        }
    }

    /**
     * Stores the listener that the button click reads; calling it again replaces the previous
     * listener.
     */
    fun render(listener: RoutineAdapter.OnActionListener) {
        this.onActionListener = listener
    }
}
