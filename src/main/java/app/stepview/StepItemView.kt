/*
 * Renders one routine step as a padded, clickable list row and passes taps and switch toggles to
 * the listener given in bind. Each bind stores the step and listener, then sets in turn the edit
 * controls, the views that depend on the enabled flag, the duration label, the name, the
 * double-moon visuals and the premium label. Later steps overwrite earlier visibility choices for
 * the duration and premium labels. Click and checked callbacks read the stored step, so bind must
 * run before any interaction.
 */
package app.stepview

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.CompoundButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.core.formatDuration
import app.databinding.RoutineEditStepBinding
import app.listing.RoutineStepsAdapter
import app.routine.DurationType
import app.ui.adapters.setVisibleOrGone
import app.ui6.hide
import app.ui6.hideChildren
import app.ui6.show
import app.ui6.showChildren
import co.vallenor.rest.domain.model.MixItem
import co.vallenor.rest.domain.model.SoundContent2
import co.vallenor.rest.domain.model.resolvedDuration
import com.lornerel.rest.R

class StepItemView(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0): ConstraintLayout(context, attrs, defStyleAttr) {

    private val binding = RoutineEditStepBinding.inflate(LayoutInflater.from(context), this)

    private lateinit var step: MixItem.WithContent
    private var listener: RoutineStepsAdapter.ZalteLioListener? = null

    init {
        // RecyclerView rows need RecyclerView.LayoutParams; the row takes full width and a height
        // that wraps its content.
        layoutParams = RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)

        val padding = resources.getDimensionPixelSize(R.dimen.spacing_md)
        setPadding(padding, padding, padding, padding)

        val outValue = TypedValue()
        context.theme.resolveAttribute(android.R.attr.selectableItemBackground, outValue, true)
        // A zero resource id means the theme did not resolve the attribute, so the background is
        // left unchanged.
        if (outValue.resourceId != 0) {
            setBackgroundResource(outValue.resourceId)
        }

        setOnClickListener(::handleClick)
    }

    private fun handleClick(view: View) {
        // Throws if bind has not yet set step, because step is lateinit.
        listener?.onStepSelected(step)
    }

    /**
     * Held as one instance so the same listener can be reattached on every bind after being
     * cleared.
     */
    private val checkedListener = CompoundButton.OnCheckedChangeListener(::handleCheckedChange)

    private fun handleCheckedChange(button: CompoundButton, checked: Boolean) {
        listener?.onStepChecked(step, checked)
    }

    fun bind(step : MixItem.WithContent, isEditMode: Boolean, listener: RoutineStepsAdapter.ZalteLioListener?) {
        this.step = step
        this.listener = listener

        // Edit controls are only shown in edit mode
        if (isEditMode) {
            binding.stepEnableSwitch.visibility = View.VISIBLE
            binding.stepDurationText.visibility = View.VISIBLE
            binding.dragIndicatorView.visibility = View.VISIBLE
        } else {
            binding.stepEnableSwitch.visibility = View.GONE
            binding.stepDurationText.visibility = View.GONE
            binding.dragIndicatorView.visibility = View.GONE
        }

        if (step.enabled) {
            binding.stepNameText.show()
            binding.doubleMoonView.showChildren()
            binding.stepDurationText.show()
            binding.premiumText.show()
        } else {
            binding.stepDurationText.hide()
            binding.stepNameText.hide()
            binding.doubleMoonView.hideChildren()
            binding.premiumText.hide()
        }

        // Enabled switch
        binding.stepEnableSwitch.setOnCheckedChangeListener(null)
        // Clearing the listener before setChecked keeps a rebind from reporting the restored state
        // to the listener as a user toggle.
        binding.stepEnableSwitch.setChecked(step.enabled)
        binding.stepEnableSwitch.setOnCheckedChangeListener(checkedListener)

        // Duration
        val sound = step.sound.contentItem
        // This block decides the final visibility of the duration label and overrides the show or
        // hide chosen in the enabled branch above.
        if (sound is SoundContent2.WindDown && sound.isOldStyleMix) {
            // Old-style mixes show no duration
            binding.stepDurationText.visibility = View.GONE
        } else {
            // The duration shows only in edit mode, as chosen above.
            binding.stepDurationText.setVisibleOrGone(isEditMode)

            // Until-track-ends uses the duration resolved from the content, a fixed duration uses
            // the step's own value and gives null text when that value is unset, and any other
            // type shows the until-tap string.
            val duration = when (step.sound.untilEnum) {
                DurationType.UNTIL_TRACK_ENDS -> {
                    val resolvedDuration = sound.resolvedDuration()
                    resolvedDuration.formatDuration(context)
                }
                DurationType.DURATION -> step.sound.duration?.formatDuration(context)
                else -> resources.getString(R.string.until_tap)
            }
            binding.stepDurationText.text = duration
        }


        // Name
        binding.stepNameText.text = step.name

        // Visuals
        binding.doubleMoonView.showBothWhenEmpty = isEditMode
        binding.doubleMoonView.bindStep(step)
        // The premium flag decides this label's final visibility and replaces whatever the enabled
        // branch chose.
        binding.premiumText.setVisibleOrGone(step.sound.contentItem.isPremium)
    }
}
