/*
 * RecyclerView row shown when alarms are disabled. Its learn-more button calls
 * onAlarmsDisabledClicked on the listener given to render, which must run before a tap because the
 * listener is lateinit.
 */
package com.lornerel.rest.feature.remote.restore.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.lornerel.rest.R
import com.lornerel.rest.databinding.ViewAlarmsDisabledBinding
import com.lornerel.rest.feature.remote.restore.adapter.RoutineAdapter

class AlarmsDisabledView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val binding = ViewAlarmsDisabledBinding.inflate(LayoutInflater.from(context), this)

    private lateinit var onActionListener: RoutineAdapter.OnActionListener

    init {
        val side = resources.getDimensionPixelSize(R.dimen.spacing_md)
        layoutParams = RecyclerView.LayoutParams(
            RecyclerView.LayoutParams.MATCH_PARENT,
            RecyclerView.LayoutParams.WRAP_CONTENT
        ).apply {
            setMargins(side, 0, side, 0)
        }
        // Only top padding is set, reusing the side margin value; left, right and bottom padding
        // stay zero.
        setPadding(0, side, 0, 0)

        setBackgroundResource(R.drawable.routine_step_background)

        binding.learnMoreButton.setOnClickListener { onActionListener.onAlarmsDisabledClicked() }
    }

    /**
     * This view has no per-item data, so binding only stores the listener.
     */
    fun render(listener: RoutineAdapter.OnActionListener) {
        onActionListener = listener
    }
}
