/*
 * Shows a bottom sheet where the user picks a timer length in hours and minutes, previews the
 * clock range from a given start time to the end, and posts the chosen length in seconds as a
 * fragment result. The launcher puts the start time, hour limit and default length into the
 * arguments, and the lazy delegates read them back. In onViewCreated the label arrays are filled
 * first, then setupPickers splits the default into picker values, and every picker change redraws
 * the range text. The binding set in onInflated is read by every later step.
 */
package com.lornerel.rest.feature.remote.riot

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.Button
import android.widget.LinearLayout
import android.widget.NumberPicker
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.setFragmentResult
import app.core.DateFormatter
import app.sheet.BaseBindingSheet
import app.databinding.TimerPickerBinding
import app.ui6.lazyIntArg
import app.ui6.lazyLongArg
import com.google.android.material.button.MaterialButton
import com.lornerel.rest.R
import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit

class TimerBottomSheet : BaseBindingSheet() {

    companion object Launcher {
        /**
         * The picked duration is posted under this key, as an Int number of seconds stored under
         * TIMER_DURATION_KEY.
         */
        private const val REQUEST_KEY = "TimerBottomSheet.request_key"
        private const val TIMER_DURATION_KEY = "TimerBottomSheet.timer_duration_key"
        private const val START_TIME_KEY = "TimerBottomSheet.start_time_key"
        private const val MAX_HOURS_KEY = "TimerBottomSheet.max_hours_key"
        private const val DEFAULT_TIMER_SECONDS_KEY = "TimerBottomSheet.default_timer_seconds_key"

        fun show(
            defaultTimerSeconds: Long,
            startTime: Date,
            fragmentManager: FragmentManager,
            maxHours: Int = 23
        ) {
            val sheet = TimerBottomSheet().apply {
                arguments = bundleOf(
                    START_TIME_KEY to startTime.time,
                    MAX_HOURS_KEY to maxHours,
                    DEFAULT_TIMER_SECONDS_KEY to defaultTimerSeconds,
                )
            }

            sheet.show(fragmentManager, "TimerBottomSheet")
        }
    }

    private val startTimeArg by lazyLongArg(START_TIME_KEY)
    private val maxHoursArg by lazyIntArg(MAX_HOURS_KEY, 23)
    private val defaultTimerSecondsArg by lazyLongArg(DEFAULT_TIMER_SECONDS_KEY)

    private lateinit var binding: TimerPickerBinding

    private val maxHours: Int
        get() = maxHoursArg

    private val defaultTimerSeconds: Long
        get() = defaultTimerSecondsArg

    private val startTime: Long
        get() = startTimeArg

    private val minuteFormatter = NumberPicker.Formatter { i -> formatMinutes(i) }
    private val hourFormatter = NumberPicker.Formatter { i -> formatHours(i) }

    /**
     * This is lazy because maxHours comes from the arguments, which the constructor cannot read
     * yet. It holds maxHours + 1 entries because the hour picker spans 0..maxHours inclusive.
     */
    private val hourLabels by lazy { Array(maxHours + 1) { "" } }
    private val minuteLabels = Array(60) { "" }

    private fun formatHours(value: Int): String {
        return resources.getQuantityString(R.plurals.hours_x, value, value)
    }

    private fun formatMinutes(value: Int): String {
        return resources.getQuantityString(R.plurals.mins_x, value, value)
    }

    /**
     * Example: 5430 s gives 1 hour with 1830 s left, which becomes 30 minutes. The last 30 seconds
     * are dropped. A zero or negative default falls through both branches and leaves 0 h 0 min.
     */
    private fun setupPickers() {
        var minutes = 0
        var hours: Int

        // Split the default duration into whole hours and the remaining minutes
        defaultTimerSeconds.also { duration ->
            var seconds = duration
            val hoursInterval = TimeUnit.HOURS.toSeconds(1)
            if (seconds >= hoursInterval) {
                hours = (seconds / hoursInterval).toInt()
                seconds -= hours * hoursInterval
                // When the whole hours exceed maxHours, only the hours are reset. With maxHours
                // 23, a default of 90000 s (25 h) gives 0 h, and the 0 s remainder gives 0
                // minutes.
                if (hours !in 0..maxHours) {
                    hours = 0
                }
            } else {
                hours = 0
            }
            val minutesInterval = TimeUnit.MINUTES.toSeconds(1)
            if (seconds >= minutesInterval) {
                minutes = (seconds / minutesInterval).toInt()
                if (minutes !in 0..59) {
                    minutes = 0
                }
            }
        }

        binding.hoursPicker.apply {
            // Blocking descendant focus keeps the picker's inner text field from taking focus, so
            // values change only by scrolling.
            descendantFocusability = NumberPicker.FOCUS_BLOCK_DESCENDANTS
            // These arrays must already hold the formatted labels, which onViewCreated fills
            // before calling this method.
            displayedValues = hourLabels
            setFormatter(hourFormatter)
            minValue = 0
            maxValue = maxHours
            value = hours
            setOnValueChangedListener { picker, oldVal, newVal ->
                updateTimerRange()
            }
        }

        binding.minutesPicker.apply {
            descendantFocusability = NumberPicker.FOCUS_BLOCK_DESCENDANTS
            displayedValues = minuteLabels
            setFormatter(minuteFormatter)
            minValue = 0
            maxValue = 59
            value = minutes
            setOnValueChangedListener { picker, oldVal, newVal ->
                updateTimerRange()
            }
        }

        // Called once here so the range text is shown before the user touches either picker.
        updateTimerRange()
    }

    /**
     * Adds the picked length to the start time through Calendar. Example: a 10:00 start with 1 h
     * 30 min adds 5400 s and gives an end of 11:30. The text is rebuilt from both picker values on
     * every change.
     */
    private fun updateTimerRange() {
        val hours = binding.hoursPicker.value
        val minutes = binding.minutesPicker.value
        val startTimeDate = Date(startTime)
        val timerDurationSeconds = TimeUnit.HOURS.toSeconds(hours.toLong()) +
            TimeUnit.MINUTES.toSeconds(minutes.toLong())
        val endTime = Calendar.getInstance().apply {
            time = startTimeDate
            add(Calendar.SECOND, timerDurationSeconds.toInt())
        }
        val start = DateFormatter.format(startTimeDate)
        val end = DateFormatter.format(endTime.time)

        binding.timerRange.text = getString(R.string.timer_range, start, end)
    }

    override fun onInflated(stub: ViewStub, inflated: View) {
        binding = TimerPickerBinding.bind(inflated)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setMessageText(getString(R.string.timer))

        addButtons(
            { context ->
                MaterialButton(context, null, R.attr.primaryButton).apply {
                    text = getString(R.string.start_timer)
                    val params = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    ).apply {
                        marginStart = resources.getDimensionPixelSize(R.dimen.spacing_md)
                        marginEnd = resources.getDimensionPixelSize(R.dimen.spacing_md)
                    }
                    // Works out the duration the same way as updateTimerRange, so the posted
                    // seconds match the previewed end. The result is only sent from this button,
                    // and any other way of closing the sheet posts nothing.
                    setOnClickListener {
                        val hours = binding.hoursPicker.value
                        val minutes = binding.minutesPicker.value
                        val timerDuration = TimeUnit.HOURS.toSeconds(hours.toLong()) +
                            TimeUnit.MINUTES.toSeconds(minutes.toLong())

                        setFragmentResult(
                            REQUEST_KEY,
                            bundleOf(TIMER_DURATION_KEY to timerDuration.toInt())
                        )
                        dismiss()
                    }
                    layoutParams = params
                }
            }
        )

        // Runs before setupPickers because the pickers show these arrays as their labels. The loop
        // bound matches the array size set by maxHours.
        for (i in 0..maxHours) {
            hourLabels[i] = hourFormatter.format(i)
        }

        for (i in 0 until 60) {
            minuteLabels[i] = minuteFormatter.format(i)
        }

        setupPickers()
    }

    override fun getLayoutId(): Int = R.layout.bottom_sheet_timer
}
