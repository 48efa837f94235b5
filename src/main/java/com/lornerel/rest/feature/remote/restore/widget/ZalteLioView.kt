/*
 * A read-only RecyclerView row for one RestoreStep in the routine list. It shows the step name,
 * moon view and paid label, dims them when the step is disabled, and forwards row taps to a
 * RoutineAdapter.OnActionListener. Unlike the edit row, it has no enable button, duration or drag
 * handle, and it draws a step background with both outer margins and inner padding. The step and
 * listener are lateinit and set only by render, so render must run before the row can be clicked.
 */
package com.lornerel.rest.feature.remote.restore.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import co.vallenor.android.utils.extensions.alphaOff
import co.vallenor.android.utils.extensions.alphaOn
import co.vallenor.widgets.util.visibleOrGone
import com.lornerel.lib.domain.model.restore.RestoreStep
import com.lornerel.rest.R
import com.lornerel.rest.databinding.ViewZalteLioBinding
import com.lornerel.rest.feature.remote.restore.adapter.RoutineAdapter

class ZalteLioView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    ConstraintLayout(context, attrs, defStyleAttr) {

    private val binding = ViewZalteLioBinding.inflate(LayoutInflater.from(context), this)

    private lateinit var step: RestoreStep
    private lateinit var onActionListener: RoutineAdapter.OnActionListener

    init {
        // spacing_md serves as both the outer side margin and the inner horizontal padding;
        // vertical spacing comes from a separate dimension.
        val verticalPadding = resources.getDimensionPixelSize(R.dimen.step_vertical_padding)
        val horizontalPadding = resources.getDimensionPixelSize(R.dimen.spacing_md)

        layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
                .WRAP_CONTENT).also {
            it.setMargins(horizontalPadding, 0, horizontalPadding, 0)
        }

        setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding)
        setBackgroundResource(R.drawable.routine_step_background)
        // Uses a plain call on the lateinit listener, so a tap before the first render throws.
        setOnClickListener {
            onActionListener.onStepClicked(step)
        }
    }

    fun render(step: RestoreStep, listener: RoutineAdapter.OnActionListener) {
        this.step = step
        this.onActionListener = listener

        // Only these three views are dimmed for a disabled step; the background and padding stay
        // unchanged.
        if (step.enabled) {
            binding.stepNameTextView.alphaOn()
            binding.doubleMoonView.alphaOn()
            binding.premiumTextView.alphaOn()
        } else {
            binding.stepNameTextView.alphaOff()
            binding.doubleMoonView.alphaOff()
            binding.premiumTextView.alphaOff()
        }

        binding.stepNameTextView.text = step.name
        // Always false in this row, whereas the edit row sets it from its edit mode. Set before
        // render so the moon view draws with it.
        binding.doubleMoonView.showBothWhenEmpty = false
        binding.doubleMoonView.render(step)
        // Hidden when the step has no content item or isPaid returns false.
        binding.premiumTextView.visibleOrGone(step.sound.contentItem?.isPaid() == true)

    }
}
