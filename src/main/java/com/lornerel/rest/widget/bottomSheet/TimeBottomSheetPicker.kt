/*
 * Shows a bottom-sheet dialog where the user picks an hour and minute, optionally with a labelled
 * switch, and returns the choice through the Fragment Result API. The companion's show packs every
 * input into the arguments bundle and shows the sheet. onViewCreated reads those arguments to set
 * the title, the switch and the initial picker time, always through the binding stored in
 * onContentInflated. The done button builds a timestamp from the picked time, posts it with the
 * switch state under the caller's request key, and dismisses. Callers read that result bundle with
 * SELECTED_TIME_KEY and IS_SWITCH_ENABLED_KEY.
 */
package com.lornerel.rest.widget.bottomSheet

import android.annotation.SuppressLint
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.ViewStub
import android.widget.LinearLayout
import androidx.annotation.LayoutRes
import androidx.core.os.bundleOf
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.setFragmentResult
import binding.TimePickerBinding
import co.vallenor.android.utils.extensions.alphaOff
import co.vallenor.android.utils.extensions.alphaOn
import co.vallenor.widgets.bottomSheet.BaseBottomSheetClosableDialog
import co.vallenor.widgets.util.visibleOrGone
import com.google.android.material.button.MaterialButton
import com.lornerel.rest.R
import java.util.Calendar
import java.util.Date

class TimeBottomSheetPicker : BaseBottomSheetClosableDialog() {
    @LayoutRes
    override val contentLayoutResId: Int = R.layout.bottom_sheet_content_time_picker

    private lateinit var binding: TimePickerBinding

    override fun onContentInflated(stub: ViewStub, inflated: View) {
        // DataBindingUtil.bind returns null for a layout without data binding, so this fails at
        // once rather than leaving the lateinit binding unset for a later, less clear crash.
        binding = DataBindingUtil.bind(inflated) ?: throw IllegalArgumentException("Binding cannot be null")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val args = requireArguments()

        // Only overwritten when a title argument is present.
        args.getString(ARG_TITLE)?.let { title = it }

        args.getString(ARG_SWITCH_TEXT)?.let { binding.label.text = it }
        showSwitch(args.getBoolean(ARG_SHOW_SWITCH))
        // Registered before the initial isChecked assignment below, so a checked start fires it:
        // the touch blocker covers the picker and the picker is dimmed. An unchecked start does
        // not fire it and leaves the views as inflated.
        binding.toggle.setOnCheckedChangeListener { _, isChecked ->
            binding.touchBlocker.visibleOrGone(isChecked)
            if (isChecked) {
                binding.timePicker.alphaOff()
            } else {
                binding.timePicker.alphaOn()
            }
        }
        binding.toggle.isChecked = args.getBoolean(ARG_SWITCH_IS_ENABLED)

        val selectedTime = args.getLong(ARG_SELECTED_TIME)
        // show stores -1 when no date is given, and getLong returns 0 for a missing key, so only a
        // positive timestamp presets the picker; otherwise it keeps its default time.
        if (selectedTime > 0) {
            val cal = Calendar.getInstance()
            cal.timeInMillis = selectedTime
            // The hour and minute properties exist only from API 23; older devices use currentHour
            // and currentMinute. HOUR_OF_DAY is 0–23 in the device's default time zone.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                binding.timePicker.hour = cal.get(Calendar.HOUR_OF_DAY)
                binding.timePicker.minute = cal.get(Calendar.MINUTE)
            } else {
                binding.timePicker.currentHour = cal.get(Calendar.HOUR_OF_DAY)
                binding.timePicker.currentMinute = cal.get(Calendar.MINUTE)
            }
        }

        addButtons({
            MaterialButton(it, null, R.attr.primaryButton)
                .apply {
                    text = getString(R.string.done)
                    layoutParams = LinearLayout.LayoutParams(
                        MATCH_PARENT,
                        WRAP_CONTENT
                    ).apply {
                        marginEnd = resources.getDimensionPixelSize(R.dimen.spacing_md)
                        marginStart = resources.getDimensionPixelSize(R.dimen.spacing_md)
                    }
                    setOnClickListener {
                        // A fresh Calendar holds the current moment, so the date part is today.
                        // Picking 7:30 yields today at 07:30:00.000 local time, even when the
                        // preset timestamp was on another day.
                        val cal = Calendar.getInstance()
                        cal.set(Calendar.HOUR_OF_DAY, pickerHour)
                        cal.set(Calendar.MINUTE, pickerMinute)
                        cal.set(Calendar.MILLISECOND, 0)
                        cal.set(Calendar.SECOND, 0)
                        // requestKey throws if the argument is missing; show always supplies it.
                        setFragmentResult(
                            requestKey,
                            bundleOf(
                                SELECTED_TIME_KEY to cal.timeInMillis,
                                IS_SWITCH_ENABLED_KEY to binding.toggle.isChecked
                            )
                        )
                        dismiss()
                    }
                }
        })
    }

    private fun showSwitch(show: Boolean) {
        binding.toggle.visibleOrGone(show)
        binding.label.visibleOrGone(show)
    }

    private val pickerHour: Int
        /**
         * The lint suppression holds because the getter branches on the API level itself.
         */
        @SuppressLint("NewApi")
        get() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            binding.timePicker.hour
        } else {
            binding.timePicker.currentHour
        }

    private val pickerMinute: Int
        @SuppressLint("NewApi")
        get() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            binding.timePicker.minute
        } else {
            binding.timePicker.currentMinute
        }

    private val requestKey: String
        get() = requireArguments().getString(ARG_REQUEST_KEY) ?: throw IllegalArgumentException("RequestKey required")

    companion object {
        fun show(
            fragmentManager: FragmentManager,
            title: String,
            requestKey: String,
            showSwitch: Boolean = false,
            switchText: String? = null,
            switchIsChecked: Boolean = false,
            selectedTime: Date? = null
        ): TimeBottomSheetPicker =
            TimeBottomSheetPicker().apply {
                // A null selectedTime becomes -1L so the bundle always holds a long. A null
                // switchText is stored as null, and onViewCreated then leaves the label text as
                // inflated.
                arguments = bundleOf(
                    ARG_TITLE to title,
                    ARG_SHOW_SWITCH to showSwitch,
                    ARG_REQUEST_KEY to requestKey,
                    ARG_SWITCH_TEXT to switchText,
                    ARG_SWITCH_IS_ENABLED to switchIsChecked,
                    ARG_SELECTED_TIME to (selectedTime?.time ?: -1L)
                )
            }.also { it.show(fragmentManager, TAG) }

        private const val TAG = "TimeBottomSheetPicker"

        private const val ARG_TITLE = "TimeBottomSheetPicker.title"
        private const val ARG_SHOW_SWITCH = "TimeBottomSheetPicker.show_switch"
        private const val ARG_REQUEST_KEY = "TimeBottomSheetPicker.request_key"
        private const val ARG_SWITCH_TEXT = "TimeBottomSheetPicker.switch_text"
        private const val ARG_SWITCH_IS_ENABLED = "TimeBottomSheetPicker.arg.switch_is_enabled"
        private const val ARG_SELECTED_TIME = "TimeBottomSheetPicker.arg.selected_time"

        // Public keys for reading the result bundle delivered under the caller's request key.
        const val SELECTED_TIME_KEY = "TimeBottomSheetPicker.request_key_selected_time"
        const val IS_SWITCH_ENABLED_KEY = "TimeBottomSheetPicker.request_key_is_switch_enabled"
    }
}
