/*
 * A card view that invites the user to start the routine quiz, inflating its layout into itself.
 * It sizes, pads and styles itself for use as a RecyclerView item, so the adapter only has to
 * supply a listener. render must run before any click on the get-started button. Before that, the
 * lateinit listener is unset and reading it throws UninitializedPropertyAccessException.
 */
package com.lornerel.rest.feature.remote.restore.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.lornerel.rest.R
import com.lornerel.rest.databinding.ViewGetStartedRoutineQuizBinding
import com.lornerel.rest.feature.remote.restore.adapter.RoutineAdapter

class GetStartedRoutineQuizView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val binding: ViewGetStartedRoutineQuizBinding

    private lateinit var onActionListener: RoutineAdapter.OnActionListener

    init {
        binding = ViewGetStartedRoutineQuizBinding.inflate(LayoutInflater.from(context), this)

        val paddingSize = resources.getDimensionPixelOffset(R.dimen.spacing_md)

        // Unlike the empty-alarms card, this card adds a bottom margin as well as side margins.
        val layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            setMargins(paddingSize, 0, paddingSize, paddingSize)
        }

        with(this) {
            this.layoutParams = layoutParams
            setPadding(paddingSize, paddingSize, paddingSize, paddingSize)
            setBackgroundResource(R.drawable.routine_quiz_entry_background)
        }

        // Passes the clicked button view on to the listener.
        binding.getStartedButton.setOnClickListener { onActionListener.onQuizGetStartedClicked(it) }
    }

    fun render(listener: RoutineAdapter.OnActionListener) {
        this.onActionListener = listener
    }
}
