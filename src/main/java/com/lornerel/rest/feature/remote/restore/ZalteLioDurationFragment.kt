/*
 * Lets the user set how long a restore step plays: indefinitely, until its track ends, or for an
 * hour-and-minute duration picked on two number pickers. The step, its Until mode and its duration
 * in seconds are kept only in the arguments bundle, so every change is written there.
 * onViewCreated fills the pickers and radio group from those arguments before attaching listeners;
 * later radio and picker changes go through updateStep, which puts the mode and duration into both
 * the color and sound parts of the step and reports the mapped domain step to the listener.
 */
package com.lornerel.rest.feature.remote.restore

import android.os.Bundle
import android.view.View
import android.widget.NumberPicker
import android.widget.RadioGroup
import androidx.core.os.bundleOf
import com.lornerel.rest.base.delegates.viewBinding
import app.log.LogTag
import app.logging.Logger
import ui.player.BaseFragment
import api.mapping.RestoreStepMapper
import co.vallenor.rest.data.api.model.RestoreStepApi
import co.vallenor.rest.domain.model.MixItem
import co.vallenor.rest.domain.model.data.Until
import com.lornerel.rest.R
import com.lornerel.rest.databinding.FragmentZalteLioDurationBinding
import java.util.concurrent.TimeUnit

class ZalteLioDurationFragment : BaseFragment(R.layout.fragment_routine_step_duration) {

    companion object {
        private const val ARG_STEP = "ZalteLioDurationFragment.arg.step"
        private const val ARG_UNTIL = "ZalteLioDurationFragment.arg.until"
        private const val ARG_DURATION = "ZalteLioDurationFragment.arg.duration"

        /**
         * The step is stored in its API form so the bundle can hold it as a Parcelable; duration
         * is in seconds, the unit initPickers splits.
         */
        fun newInstance(step: MixItem, until: Until, duration: Int): ZalteLioDurationFragment {
            return ZalteLioDurationFragment().apply {
                arguments = bundleOf(
                    ARG_STEP to RestoreStepMapper.toRestoreStepApi(step),
                    ARG_DURATION to duration,
                    ARG_UNTIL to until
                )
            }
        }
    }

    private val binding by viewBinding(FragmentZalteLioDurationBinding::bind)

    /**
     * Each read fetches the bundle entry again and each write replaces it; a missing step argument
     * throws through the !!.
     */
    private var step: RestoreStepApi
        get() = requireArguments().getParcelable(ARG_STEP)!!
        set(value) = requireArguments().putParcelable(ARG_STEP, value)

    private var until: Until
        get() = requireArguments().getSerializable(ARG_UNTIL) as Until
        set(value) = requireArguments().putSerializable(ARG_UNTIL, value)

    /**
     * getInt falls back to 0 seconds when no duration was supplied.
     */
    private var duration: Int
        get() = requireArguments().getInt(ARG_DURATION)
        private set(value) = requireArguments().putInt(ARG_DURATION, value)

    private var stepListener: OnStepChangedListener? = null

    private val checkedListener = RadioGroup.OnCheckedChangeListener { _, checkedId ->
        when (checkedId) {
            R.id.indefinitelyButton -> {
                binding.hourPicker.visibility = View.GONE
                binding.minutePicker.visibility = View.GONE
                duration = 0
                updateStep(Until.INDEFINITE, duration)
            }
            R.id.untilTrackEndsButton -> {
                binding.hourPicker.visibility = View.GONE
                binding.minutePicker.visibility = View.GONE
                // Keeps the stored duration as it is: after a 1 h 30 min choice 5400 is kept,
                // after Indefinite 0.
                updateStep(Until.UNTIL_TRACK_ENDS, duration)
            }
            else -> {
                binding.hourPicker.visibility = View.VISIBLE
                binding.minutePicker.visibility = View.VISIBLE
                // Takes the duration shown on the pickers, in seconds, the same unit they produce.
                duration = (TimeUnit.HOURS.toSeconds(binding.hourPicker.value.toLong()) +
                    TimeUnit.MINUTES.toSeconds(binding.minutePicker.value.toLong())).toInt()
                // For example 1 hour and 30 minutes gives 3600 + 1800 = 5400 seconds.
                updateStep(Until.DURATION, duration)
            }
        }
    }

    /**
     * Serves both pickers and ignores its arguments, rebuilding the total from both pickers'
     * current values; it keeps the current until mode and does not change the radio selection.
     */
    private val valueListener = NumberPicker.OnValueChangeListener { picker, oldVal, newVal ->
        // A zero duration is not allowed, fall back to one minute
        if(binding.hourPicker.value == 0 && binding.minutePicker.value == 0){
            // E.g. with hours at 0, turning minutes to 0 snaps minutes to 1, and 60 seconds is
            // reported.
            binding.hourPicker.value = 0
            binding.minutePicker.value = 1
        }

        val hours = TimeUnit.HOURS.toSeconds(binding.hourPicker.value.toLong())
        val minutes = TimeUnit.MINUTES.toSeconds(binding.minutePicker.value.toLong())
        val checkedDuration = (hours+minutes).toInt()
        updateStep(until, checkedDuration)
    }

    /**
     * Stores mode and duration first, then reads the step, gives color and sound the same duration
     * and until value, writes it back and only then notifies the listener.
     */
    private fun updateStep(until: Until, duration: Int) {
        this.until = until
        this.duration = duration

        val newColor = step.color.copy(duration = duration, until = until.value)
        val newSound = step.sound.copy(duration = duration, until = until.value)
        val newStep = step.copy(color = newColor, sound = newSound)
        step = newStep
        stepListener?.onStepChanged(RestoreStepMapper.toStepDomain(step))
    }

    /**
     * Set as picker formatters, so each value is shown as a plural quantity string chosen by that
     * count.
     */
    private fun formatMinutes(mins: Int): String {
        return resources.getQuantityString(R.plurals.mins_x, mins, mins)
    }

    private fun formatHours(hours: Int): String {
        return resources.getQuantityString(R.plurals.hours_x, hours, hours)
    }

    private fun initPickers(duration: Long) {
        binding.hourPicker.minValue = 0
        binding.minutePicker.minValue = 0
        binding.hourPicker.maxValue = 23
        binding.minutePicker.maxValue = 59

        if (binding.hourPicker.maxValue == 0) {
            binding.hourPicker.visibility = View.GONE
        }

        // E.g. 5400 seconds gives 1 hour, then 5400 − 3600 = 1800 seconds gives 30 minutes;
        // leftover seconds under a minute are dropped.
        val durationHours = TimeUnit.SECONDS.toHours(duration)
        val durationMinutes =
            TimeUnit.SECONDS.toMinutes(duration - TimeUnit.HOURS.toSeconds(durationHours))

        // A zero total, as stored for Indefinite, shows as 0 h 1 min to match valueListener's
        // no-zero rule; the stored duration itself stays 0.
        val minutes = if(durationHours.toInt() == 0 && durationMinutes.toInt() == 0) 1 else durationMinutes

        binding.hourPicker.value = durationHours.toInt()
        binding.minutePicker.value = minutes.toInt()

        binding.hourPicker.dispatchSetSelected(true)
        binding.minutePicker.dispatchSetSelected(true)
    }

    /**
     * Mirrors the stored mode onto picker visibility and the radio group.
     */
    private fun showUntil(until: Until) {
        when (until) {
            Until.INDEFINITE -> {
                binding.hourPicker.visibility = View.GONE
                binding.minutePicker.visibility = View.GONE
                binding.untilRadioGroup.check(R.id.indefinitelyButton)
            }
            Until.UNTIL_TRACK_ENDS -> {
                binding.hourPicker.visibility = View.GONE
                binding.minutePicker.visibility = View.GONE
                binding.untilRadioGroup.check(R.id.untilTrackEndsButton)
            }
            Until.DURATION -> {
                binding.minutePicker.visibility = View.VISIBLE
                binding.hourPicker.visibility = View.VISIBLE
                binding.untilRadioGroup.check(R.id.durationButton)
            }
            else -> {
                Logger.e(LogTag) { "Unknown Until" }
                binding.untilRadioGroup.check(0)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        with(binding) {
            minutePicker.setFormatter(this@ZalteLioDurationFragment::formatMinutes)
            hourPicker.setFormatter(this@ZalteLioDurationFragment::formatHours)

            binding.titleText.text = getString(R.string.step_duration_title)

            // The pickers and radio group are set up before the listeners are attached. Otherwise
            // the check() in showUntil would fire checkedListener, which for DURATION stores the
            // picker duration again and notifies the listener.
            initPickers(duration.toLong())
            showUntil(until)

            untilRadioGroup.setOnCheckedChangeListener(checkedListener)
            minutePicker.setOnValueChangedListener(valueListener)
            hourPicker.setOnValueChangedListener(valueListener)
        }
    }

    /**
     * Holds one listener at a time; a later call replaces it and null stops reports.
     */
    fun setStepChangedListener(listener: OnStepChangedListener?) {
        stepListener = listener
    }

    interface OnStepChangedListener {
        fun onStepChanged(step: MixItem)
    }
}
