/*
 * Lets the user pick a time of day in a bottom sheet, with an optional labelled switch that, when
 * on, shows a touch blocker and hides the picker's children. show() packs the title, request key,
 * switch settings and an initial time into the arguments, and onViewCreated reads them back to set
 * the text, visibility, switch state and the picker's hour and minute. Pressing done builds a
 * Calendar for the current day at the picked hour and minute, with seconds and milliseconds
 * zeroed. It posts that time and the switch state as a fragment result under the caller's request
 * key, then dismisses. Callers read BUNDLE_KEY_SELECTED_TIME as epoch millis and
 * BUNDLE_KEY_SWITCH_IS_ENABLED as a boolean.
 */
package sheets

import android.os.Bundle
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.ViewStub
import android.widget.CompoundButton
import android.widget.LinearLayout
import androidx.core.os.bundleOf
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.setFragmentResult
import app.sheet.BaseBindingSheet
import app.ui.adapters.setVisibleOrGone
import app.ui6.hideChildren
import app.ui6.showChildren
import binding.TimePickerBinding
import com.google.android.material.button.MaterialButton
import com.lornerel.rest.R
import java.util.Calendar
import java.util.Date

class TimePickerBottomSheet : BaseBindingSheet() {

    override fun getLayoutId(): Int = R.layout.bottom_sheet_content_time_picker

    private lateinit var binding: TimePickerBinding

    override fun onInflated(stub: ViewStub, inflated: View) {
        binding = requireNotNull(DataBindingUtil.bind<TimePickerBinding>(inflated)) {
            "Binding cannot be null"
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val args = requireArguments()

        // Set text
        args.getString(ARG_TITLE)?.let(::setMessageText)
        args.getString(ARG_SWITCH_TEXT)?.let { binding.label.text = it }

        // Set initial state
        setSwitchVisible(binding, args.getBoolean(ARG_SHOW_SWITCH))
        // The listener is attached before isChecked is set, so an initially checked switch also
        // runs onSwitchChecked and covers the picker.
        binding.toggle.setOnCheckedChangeListener(::onSwitchChecked)
        binding.toggle.isChecked = args.getBoolean(ARG_IS_SWITCH_ENABLED)
        val timeInMillis = args.getLong(ARG_SELECTED_TIME)
        // show() stores -1 when no date is given, and a missing key reads as 0, so only a positive
        // value presets the picker. Otherwise the picker keeps its own default.
        if (timeInMillis > 0) {
            val calendar = Calendar.getInstance()
            calendar.timeInMillis = timeInMillis
            // HOUR_OF_DAY is 0–23, like the picker's hour, so a stored 14:30 sets hour 14 and
            // minute 30.
            binding.timePicker.hour = calendar[Calendar.HOUR_OF_DAY]
            binding.timePicker.minute = calendar[Calendar.MINUTE]
        }

        // Create buttons
        addButtons({ context ->
            MaterialButton(
                context,
                null,
                R.attr.primaryButton
            ).apply {
                text = getString(R.string.done)
                layoutParams = LinearLayout.LayoutParams(
                    MATCH_PARENT,
                    WRAP_CONTENT
                ).apply {
                    marginEnd = resources.getDimensionPixelSize(R.dimen.spacing_md)
                    marginStart = resources.getDimensionPixelSize(R.dimen.spacing_md)
                }
                setOnClickListener {
                    // Starting from now keeps today's date and the default time zone, and only the
                    // time fields are replaced. Picking 07:05 at any moment of the day yields that
                    // day's 07:05:00.000.
                    val time = Calendar.getInstance().apply {
                        set(Calendar.HOUR_OF_DAY, getHour())
                        set(Calendar.MINUTE, getMinute())
                        set(Calendar.MILLISECOND, 0)
                        set(Calendar.SECOND, 0)
                    }
                    // readRequestKey throws IllegalArgumentException if the arguments lack a
                    // request key; show() always supplies one.
                    setFragmentResult(readRequestKey(), createResultBundle(time))
                    dismiss()
                }
            }
        })
    }

    private fun setSwitchVisible(binding: TimePickerBinding, visible: Boolean) {
        binding.toggle.setVisibleOrGone(visible)
        binding.label.setVisibleOrGone(visible)
    }

    /**
     * The button parameter is unused and is only there to match the checked-change listener
     * signature.
     */
    private fun onSwitchChecked(button: CompoundButton, isChecked: Boolean) {
        binding.touchBlocker.setVisibleOrGone(isChecked)
        if (isChecked) {
            binding.timePicker.hideChildren()
        } else {
            binding.timePicker.showChildren()
        }
    }

    /**
     * The switch is read at submit time, so the result reflects any toggling the user did, not the
     * initial argument.
     */
    private fun createResultBundle(date: Calendar): Bundle {
        return bundleOf(
            BUNDLE_KEY_SELECTED_TIME to date.timeInMillis,
            BUNDLE_KEY_SWITCH_IS_ENABLED to binding.toggle.isChecked,
        )
    }

    private fun getHour() = binding.timePicker.hour
    private fun getMinute() = binding.timePicker.minute

    private fun readRequestKey(): String {
        return requireArguments().getString(ARG_REQUEST_KEY)
            ?: throw IllegalArgumentException("RequestKey required")
    }

    companion object {
        const val BUNDLE_KEY_SELECTED_TIME = "TimeBottomSheetPicker.request_key_selected_time"
        const val BUNDLE_KEY_SWITCH_IS_ENABLED =
            "TimeBottomSheetPicker.request_key_is_switch_enabled"

        const val ARG_TITLE = "TimeBottomSheetPicker.title"
        const val ARG_SHOW_SWITCH = "TimeBottomSheetPicker.show_switch"
        const val ARG_REQUEST_KEY = "TimeBottomSheetPicker.request_key"
        const val ARG_SWITCH_TEXT = "TimeBottomSheetPicker.switch_text"
        const val ARG_IS_SWITCH_ENABLED = "TimeBottomSheetPicker.arg.switch_is_enabled"
        const val ARG_SELECTED_TIME = "TimeBottomSheetPicker.arg.selected_time"

        fun show(
            fragmentManager: FragmentManager,
            title: String,
            requestKey: String,
            showSwitch: Boolean = false,
            switchText: String? = null,
            switchIsChecked: Boolean = false,
            selectedTime: Date? = null
        ): TimePickerBottomSheet {
            val sheet = TimePickerBottomSheet()
            // A null switchText is stored as null and skipped by the ?.let in onViewCreated,
            // leaving the layout's own label text.
            sheet.arguments = bundleOf(
                ARG_TITLE to title,
                ARG_SHOW_SWITCH to showSwitch,
                ARG_REQUEST_KEY to requestKey,
                ARG_SWITCH_TEXT to switchText,
                ARG_IS_SWITCH_ENABLED to switchIsChecked,
                ARG_SELECTED_TIME to (selectedTime?.time ?: -1L),
            )
            sheet.show(fragmentManager, "TimeBottomSheetPicker")
            return sheet
        }
    }
}
