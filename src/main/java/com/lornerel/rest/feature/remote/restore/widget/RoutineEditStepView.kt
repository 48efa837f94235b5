/*
 * A RecyclerView row that shows one RestoreStep in the editable routine list. It displays the
 * name, moon view, duration and paid label, plus an enable button and drag handle that appear only
 * in edit mode. render stores the step and listener, which the row click and the enable button's
 * callback read later. Both reach the listener through a safe call, so a null listener makes them
 * no-ops. Disabled steps have their texts dimmed with alphaOff, and enabled steps are restored
 * with alphaOn.
 */
package com.lornerel.rest.feature.remote.restore.widget

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import co.vallenor.android.utils.extensions.alphaOff
import co.vallenor.android.utils.extensions.alphaOn
import co.vallenor.widgets.util.visibleOrGone
import com.lornerel.lib.domain.model.content.Extent
import com.lornerel.lib.domain.model.data.Until
import com.lornerel.lib.domain.model.restore.RestoreStep
import com.lornerel.rest.R
import com.lornerel.rest.databinding.ViewRoutineEditStepBinding
import com.lornerel.rest.feature.remote.restore.adapter.RoutineEditAdapter
import com.lornerel.rest.util.formatDurationInSeconds

class RoutineEditStepView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val binding = ViewRoutineEditStepBinding.inflate(LayoutInflater.from(context), this)

    /**
     * lateinit: the row click handler reads it, so a click before the first render throws.
     */
    private lateinit var step: RestoreStep
    private var onActionListener: RoutineEditAdapter.OnActionListener? = null

    init {
        layoutParams = RecyclerView.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        val spacing = resources.getDimensionPixelSize(R.dimen.spacing_md)
        setPadding(spacing, spacing, spacing, spacing)

        // Resolves the theme's selectableItemBackground to give the row touch feedback. It is
        // applied only when the attribute resolves to a resource id; a resourceId of 0 leaves the
        // background unset.
        with(TypedValue()) {
            context.theme.resolveAttribute(
                android.R.attr.selectableItemBackground,
                this,
                true
            )
            if (this.resourceId != 0) setBackgroundResource(this.resourceId)
        }
        setOnClickListener {
            onActionListener?.onStepClicked(step)
        }
    }

    /**
     * Built once and reused on every render. It reads the step field at callback time, so it
     * always reports the step most recently bound to this row.
     */
    private val stepEnableChangeListener =
        CompoundButton.OnCheckedChangeListener { view, isChecked ->
            onActionListener?.onStepEnabledChanged(step, isChecked)
        }

    fun render(
        step: RestoreStep,
        isEditMode: Boolean,
        listener: RoutineEditAdapter.OnActionListener?,
    ) {
        this.step = step
        this.onActionListener = listener
        // The duration visibility set here is provisional; the extent check below overrides it.
        if (isEditMode) {
            binding.stepEnableBtn.visibility = View.VISIBLE
            binding.stepDurationTextView.visibility = View.VISIBLE
            binding.dragIndicatorImageView.visibility = View.VISIBLE
        } else {
            binding.stepEnableBtn.visibility = View.GONE
            binding.stepDurationTextView.visibility = View.GONE
            binding.dragIndicatorImageView.visibility = View.GONE
        }
        if (step.enabled) {
            binding.stepNameTextView.alphaOn()
            binding.doubleMoonView.alphaOn()
            binding.stepDurationTextView.alphaOn()
            binding.premiumTextView.alphaOn()
        } else {
            binding.stepDurationTextView.alphaOff()
            binding.stepNameTextView.alphaOff()
            binding.doubleMoonView.alphaOff()
            binding.premiumTextView.alphaOff()
        }

        // Detaching the listener before setting isChecked keeps the programmatic update on a
        // recycled row from firing onStepEnabledChanged. Reattaching afterwards means only user
        // toggles reach the listener.
        with(binding.stepEnableBtn) {
            this.setOnCheckedChangeListener(null)
            this.isChecked = step.enabled
            this.setOnCheckedChangeListener(stepEnableChangeListener)
        }

        // A rotating series hides the duration even in edit mode, and its text is not updated.
        if (step.sound.contentItem?.extent == Extent.ROTATING_SERIES) {
            binding.stepDurationTextView.visibility = View.GONE
        } else {
            binding.stepDurationTextView.visibleOrGone(isEditMode)
            // Example: with Until.DURATION, the step sound's own duration is formatted. With
            // UNTIL_TRACK_ENDS, the content item's duration is used. Any other value shows the
            // until_tap string. A null duration or content item leaves the text null.
            binding.stepDurationTextView.text = when (step.sound.untilEnum) {
                Until.DURATION -> step.sound.duration?.formatDurationInSeconds(context)
                Until.UNTIL_TRACK_ENDS -> step.sound.contentItem?.duration?.formatDurationInSeconds(
                    context
                )
                else -> resources.getString(R.string.until_tap)
            }
        }

        binding.stepNameTextView.text = step.name
        // Set before render(step) so the moon view sees the current mode when it draws.
        binding.doubleMoonView.showBothWhenEmpty = isEditMode
        binding.doubleMoonView.render(step)
        // Shown only when a content item exists and isPaid returns true; a null content item hides
        // the label.
        binding.premiumTextView.visibleOrGone(step.sound.contentItem?.isPaid() == true)
    }
}
