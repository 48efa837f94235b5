/*
 * Hosts the Compose screen where an alarm time and its days are picked for an AlarmSetupStep
 * passed in through fragment arguments. The step's params build the view-model scope, and the view
 * model's selectedDays and selectedTime flows drive the screen. Tapping the time opens a
 * TimePickerBottomSheet on the parent fragment manager. The chosen time comes back through a
 * fragment result under ALARM_TIME_REQUEST_KEY and is pushed into the view model. Saving reports
 * the current time and the days, packed into an Int, as the step's result.
 */
package com.lornerel.rest.feature.quiz

import app.quiz.AlarmSetupViewModel
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResultListener
import ui.player.BaseFragment
import com.lornerel.rest.R
import app.common.DaySchedule
import app.di2.toIoTDeviceScope
import app.mapper.toInt
import com.lornerel.rest.base.extensions.scopedViewModel
import quiz.composable.WakeScheduleScreen
import sheets.TimePickerBottomSheet
import app.composables2.appRoot
import app.core.hourMinuteToDate
import app.core.millisToHourMinute
import app.ui5.setContentWithLifecycle
import java.time.LocalTime
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.layout.windowInsetsPadding

class WakeScheduleFragment : BaseFragment() {

    /**
     * Resolved on first use and throws if the fragment was not built through create, so the
     * arguments must already be set.
     */
    private val step by lazy {
        val key = STEP_ARGS
        when {
            // API 33 and later use the class-typed getParcelable, and older versions fall back to
            // the untyped overload.
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ->
                arguments?.getParcelable(key, AlarmSetupStep::class.java)
            else -> arguments?.getParcelable<AlarmSetupStep>(key)
        } ?: throw IllegalArgumentException("missing arg with key: $key")
    }

    private val params get() = step.params

    /**
     * Everything derived here comes from the arguments, so it cannot be read before they are
     * attached.
     */
    private val viewState by lazy { params.toIoTDeviceScope() }

    // The scope is resolved lazily, once the view model is first accessed.
    private val viewModel: AlarmSetupViewModel by scopedViewModel({ viewState })

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): ComposeView = ComposeView(requireContext()).apply {
        setContentWithLifecycle(viewLifecycleOwner) {
            appRoot {
                val selectedDays by viewModel.selectedDays.collectAsState()
                val selectedTime by viewModel.selectedTime.collectAsState()
                val screenModifier = Modifier.windowInsetsPadding(WindowInsets.safeDrawing)
                // selectedTime is an hour/minute pair, and LocalTime.of throws if the hour is
                // outside 0–23 or the minute outside 59.
                val initialTime = LocalTime.of(selectedTime.first, selectedTime.second)
                WakeScheduleScreen(
                    modifier = screenModifier,
                    currentSelectedTime = initialTime,
                    days = selectedDays,
                    onTimeClick = { showTimePicker() },
                    onDaysChange = { days -> viewModel.setSelectedDays(days) },
                    onSave = {
                        setStepResult(
                            step,
                            AlarmSetupResult(selectedTime, DaySchedule(selectedDays).toInt())
                        )
                    }
                )
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // The sheet is shown on parentFragmentManager, which is the same manager this extension
        // listens on, so the result reaches this listener. Registering again for the same key
        // replaces the earlier listener, so repeated starts do not stack listeners.
        setFragmentResultListener(ALARM_TIME_REQUEST_KEY) { _, bundle ->
            val selectedTimeMs = bundle.getLong("TimeBottomSheetPicker.request_key_selected_time")
            val selectedTime = selectedTimeMs.millisToHourMinute()
            viewModel.setSelectedTime(selectedTime)
        }
    }

    private fun showTimePicker() {
        TimePickerBottomSheet.show(
            fragmentManager = parentFragmentManager,
            title = getString(R.string.alarm),
            requestKey = ALARM_TIME_REQUEST_KEY,
            selectedTime = viewModel.selectedTime.value.hourMinuteToDate()
        )
    }

    companion object {

        private const val STEP_ARGS =
            "WakeScheduleFragment.STEP_ARGS"

        private const val ALARM_TIME_REQUEST_KEY =
            "WakeScheduleFragment.alarm_time_request_key"

        /**
         * Puts the step under STEP_ARGS, which is the only way the lazy step lookup can succeed.
         */
        fun create(step: AlarmSetupStep) = WakeScheduleFragment().apply {
            arguments = bundleOf(STEP_ARGS to step)
        }
    }
}
