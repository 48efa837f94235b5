/*
 * RecyclerView row for the alarms header, with an add button and a tappable title that both
 * forward to a RoutineAdapter.OnActionListener. The init block sets margins, background and click
 * handlers once. render supplies the listener and must run before any tap, because the handlers
 * read the lateinit listener.
 */
package com.lornerel.rest.feature.remote.restore.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.lornerel.rest.R
import com.lornerel.rest.databinding.ViewAlarmHeaderBinding
import com.lornerel.rest.feature.remote.restore.adapter.RoutineAdapter

class AlarmHeaderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val binding = ViewAlarmHeaderBinding.inflate(LayoutInflater.from(context), this)
    private lateinit var onActionListener: RoutineAdapter.OnActionListener

    init {
        // getDimensionPixelOffset truncates the dimension, while the sibling views use
        // getDimensionPixelSize, which rounds, so their side margins can differ by a pixel.
        val side = resources.getDimensionPixelOffset(R.dimen.spacing_md)
        layoutParams = RecyclerView.LayoutParams(
            RecyclerView.LayoutParams.MATCH_PARENT,
            RecyclerView.LayoutParams.WRAP_CONTENT
        ).apply {
            setMargins(side, 0, side, 0)
        }
        setBackgroundResource(R.drawable.routine_header_background)

        binding.addButton.setOnClickListener { onActionListener.onAddAlarmClicked() }

        binding.headerTextView.setOnClickListener { onActionListener.onAlarmsHelpClicked(it) }
    }

    fun render(showAddButton: Boolean, listener: RoutineAdapter.OnActionListener) {
        onActionListener = listener
        // INVISIBLE rather than GONE keeps the button's space, so the header layout does not shift
        // when the button is hidden.
        binding.addButton.visibility = if (showAddButton) View.VISIBLE else View.INVISIBLE
    }
}
