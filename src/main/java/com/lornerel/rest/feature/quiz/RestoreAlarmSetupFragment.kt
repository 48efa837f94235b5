/*
 * Lets the user choose an alarm time and weekdays on a Compose screen, then returns both as the
 * step's result. The view model, scoped to the step's device, holds the selected days and a time
 * stored as an hour and minute pair. Tapping the time opens a bottom sheet on the parent fragment
 * manager. The sheet returns the chosen time in milliseconds as a fragment result under a shared
 * request key. Those milliseconds are converted back to hour and minute and stored in the view
 * model, which recomposes the screen.
 */
package com.lornerel.rest.feature.quiz

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResultListener
import ui.player.BaseFragment
import com.lornerel.rest.R
import app.common.DaySchedule
import quiz.composable.AlarmSetup
import app.core.hourMinuteToDate
import app.core.millisToHourMinute
import co.vallenor.android.utils.extensions.requireArgParcelable
import app.routine4.IoTDevice
import app.di2.toIoTDeviceScope
import app.mapper.toInt
import sheets.TimePickerBottomSheet
import app.composables2.appRoot
import app.quiz.AlarmSetupViewModel
import java.time.LocalTime
import com.lornerel.rest.base.extensions.scopedViewModel
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.layout.safeDrawing

internal class RestoreAlarmSetupFragment : BaseFragment() {
    private val step: AlarmSetupStep by requireArgParcelable("RestoreAlarmSetupFragment.STEP_ARGS")

    private val uiState by lazy { resolveParams().toIoTDeviceScope() }

    private val viewModel: AlarmSetupViewModel by scopedViewModel({ uiState })

    override fun onStart() {
        super.onStart()

        // The androidx extension registers this on parentFragmentManager, the same manager the
        // sheet is shown on. The key must therefore match the one in openTimePicker. Each onStart
        // registers again and replaces the previous listener for this key.
        setFragmentResultListener("RestoreAlarmSetupFragment.alarm_time_request_key") { _, bundle ->
            val millis = bundle.getLong("TimeBottomSheetPicker.request_key_selected_time")
            viewModel.setSelectedTime(millis.millisToHourMinute())
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): ComposeView = ComposeView(requireContext()).apply {
        setContent {
            appRoot {
                val selectedDays by viewModel.selectedDays.collectAsState()
                // The pair holds hour then minute; for example (7, 30) becomes 07:30 below, and
                // LocalTime.of throws if either value is out of range.
                val selectedTimePair by viewModel.selectedTime.collectAsState()
                // On save, the step result takes the time pair and the days read in this
                // composition. The days are packed into an Int through DaySchedule.
                AlarmSetup(
                    modifier = Modifier.windowInsetsPadding(WindowInsets.safeDrawing),
                    currentSelectedTime = LocalTime.of(selectedTimePair.first, selectedTimePair.second),
                    days = selectedDays,
                    onTimeClick = { openTimePicker() },
                    onDaySelectionChanged = { viewModel.setSelectedDays(it) },
                    onSaveClick = {
                        setStepResult(
                            step,
                            AlarmSetupResult(selectedTimePair, DaySchedule(selectedDays).toInt())
                        )
                    },
                )
            }
        }
    }

    /**
     * Here the step's params are the device itself, and they are used directly as the scope
     * source.
     */
    private fun resolveParams(): IoTDevice = step.params

    /**
     * The current selection is converted back to a Date so the sheet opens at the time already
     * chosen.
     */
    private fun openTimePicker() {
        TimePickerBottomSheet.show(
            parentFragmentManager,
            getString(R.string.alarm),
            "RestoreAlarmSetupFragment.alarm_time_request_key",
            false,
            selectedTime = viewModel.selectedTime.value.hourMinuteToDate()
        )
    }

    companion object {
        /**
         * Stores the step under the key that the step delegate reads; without it the fragment
         * cannot resolve its arguments.
         */
        fun newInstance(step: AlarmSetupStep): RestoreAlarmSetupFragment =
            RestoreAlarmSetupFragment().apply {
                arguments = bundleOf("RestoreAlarmSetupFragment.STEP_ARGS" to step)
            }
    }
}
