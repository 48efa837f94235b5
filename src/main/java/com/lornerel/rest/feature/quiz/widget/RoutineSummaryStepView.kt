/*
 * Draws one routine step as a padded, blue row with a name, a duration line, a description chosen
 * by position, and a moon graphic. The adapter calls render on every bind. render sets the
 * visibility of the duration and description each time, so a recycled row keeps nothing from an
 * earlier step.
 */
package com.lornerel.rest.feature.quiz.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.lornerel.lib.domain.model.content.Extent
import com.lornerel.lib.domain.model.data.Until
import com.lornerel.lib.domain.model.restore.RestoreStep
import com.lornerel.rest.R
import com.lornerel.rest.databinding.ViewRoutineSummaryStepBinding
import com.lornerel.rest.util.formatDurationInSeconds

class RoutineSummaryStepView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle) {

    private val binding: ViewRoutineSummaryStepBinding
    private var step: RestoreStep? = null

    companion object {
        /**
         * These descriptions are indexed by the step's position in the full routine, so only
         * positions 0 to 4 have one.
         */
        private val stepDescriptions = listOf(
            R.string.step_description_1,
            R.string.step_description_2,
            R.string.step_description_3,
            R.string.step_description_4,
            R.string.step_description_5
        )
    }

    init {
        val padding = resources.getDimensionPixelSize(R.dimen.spacing_md)
        // The view is built in code with no parent params, so rows are set here to fill the list
        // width and wrap their height.
        layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Inflating with this view as the parent attaches the layout's children directly to it.
        binding = ViewRoutineSummaryStepBinding.inflate(LayoutInflater.from(context), this)
        setPadding(padding, padding, padding, padding)
        setBackgroundColor(ContextCompat.getColor(context, R.color.catalina_blue))
    }

    fun render(stepIndex: Int, step: RestoreStep) {
        this.step = step
        // Steps that play a rotating series hide the duration line entirely.
        if (step.sound.contentItem?.extent == Extent.ROTATING_SERIES) {
            binding.stepDurationTextView.visibility = View.GONE
        } else {
            binding.stepDurationTextView.visibility = View.VISIBLE
            // DURATION uses the sound's own duration, UNTIL_TRACK_ENDS uses the content item's
            // duration, and any other mode shows the until-tap label. If the duration is missing,
            // the text is null and the line shows empty.
            binding.stepDurationTextView.text = when (step.sound.untilEnum) {
                Until.DURATION -> step.sound.duration?.let { it.formatDurationInSeconds(context) }
                Until.UNTIL_TRACK_ENDS -> step.sound.contentItem?.duration?.let {
                    it.formatDurationInSeconds(context)
                }
                else -> resources.getString(R.string.camel_case_until_tap)
            }
        }
        binding.stepNameTextView.text = step.name
        // For example, index 2 shows step_description_3, while -1 or 5 and above hides the
        // description.
        if (stepIndex >= 0 && stepIndex < stepDescriptions.size) {
            binding.stepDescriptionTextView.visibility = View.VISIBLE
            binding.stepDescriptionTextView.text = resources.getString(stepDescriptions[stepIndex])
        } else {
            // INVISIBLE keeps the description's space in the layout, unlike GONE.
            binding.stepDescriptionTextView.visibility = View.INVISIBLE
        }
        binding.doubleMoonView.showBothWhenEmpty = false
        binding.doubleMoonView.render(step)
    }

}
