/*
 * Hosts the Compose alarm setup screen for a restore quiz step tied to one IoT device. The step
 * comes from the arguments and supplies the device, which creates the scope that owns the view
 * model. The screen redraws from the view model's day and time state flows. Tapping the time opens
 * a bottom sheet picker, whose chosen time comes back through a fragment result and goes into the
 * view model. Continue hands the current time and days back to the quiz as an alarm setup result.
 */
package com.lornerel.rest.feature.quizV2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.ComposeView
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResultListener
import co.vallenor.android.utils.extensions.requireArgParcelable
import com.google.accompanist.insets.ProvideWindowInsets
import com.lornerel.lib.domain.model.iot.IoTDevice
import com.lornerel.rest.R
import com.lornerel.rest.base.RHBFragment
import com.lornerel.rest.base.extensions.scopedViewModel
import com.lornerel.rest.createScopeFor
import com.lornerel.rest.feature.quizV2.composable.AlarmSetup
import com.lornerel.rest.feature.quizV2.viewModel.AlarmSetupViewModel
import com.lornerel.rest.theme.RestAndroidTheme
import com.lornerel.rest.util.asDaysFromBooleanList
import com.lornerel.rest.util.hourMinuteToDate
import com.lornerel.rest.util.hourMinutePair
import com.lornerel.rest.widget.bottomSheet.TimeBottomSheetPicker
import java.time.LocalTime

@ExperimentalAnimationApi
class RestoreAlarmSetupFragment : RHBFragment() {

    /**
     * Read lazily from the arguments bundle that newInstance fills under STEP_ARGS, so the
     * fragment must be built through newInstance.
     */
    private val step by requireArgParcelable<AlarmSetupStep>(STEP_ARGS)
    private val iotDevice: IoTDevice get() = step.params
    /**
     * Lazy, so the scope is created once, on first use by the view model delegate, and later
     * lookups reuse it.
     */
    private val iotDeviceScope by lazy { iotDevice.createScopeFor() }
    private val viewModel: AlarmSetupViewModel by scopedViewModel({ iotDeviceScope })

    override fun onStart() {
        super.onStart()

        // The ktx listener registers on parentFragmentManager, the same manager showTimePicker
        // passes to the picker, so results sent under the shared key reach this callback. The
        // picked time arrives as a Long and is turned into an hour and minute pair.
        setFragmentResultListener(ALARM_TIME_REQUEST_KEY) { _, result ->
            val selectedTime = result.getLong("TimeBottomSheetPicker.request_key_selected_time").hourMinutePair()

            viewModel.updateSelectedTime(selectedTime)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): ComposeView =
        ComposeView(requireContext()).apply {
            setContent {
                RestAndroidTheme {
                   ProvideWindowInsets {
                       // collectAsState makes the content recompose whenever either view model
                       // flow emits.
                       val selectedDays by viewModel.selectedDaysStateFlow.collectAsState()
                       val selectedTime by viewModel.selectedTimeStateFlow.collectAsState()

                       // LocalTime.of throws if the pair holds an hour outside 0 to 23 or a minute
                       // outside 0 to 59.
                       AlarmSetup(
                           time = LocalTime.of(selectedTime.first, selectedTime.second),
                           selectedDays = selectedDays,
                           onTimeClicked = ::showTimePicker,
                           onDaysClicked = { viewModel.updateSelectedDays(it) },
                           onContinueClicked = {
                               setQuizResult(
                                   step = step as QuizStep,
                                   result = AlarmSetupResult(
                                       time = selectedTime,
                                       daysBitmap = selectedDays.asDaysFromBooleanList().toInt()
                                   )
                               )
                           }
                       )
                   }
                }
            }
        }

    /**
     * Opens the picker at the time currently held in the view model, so reopening it shows the
     * last choice.
     */
    private fun showTimePicker() {
        TimeBottomSheetPicker.show(
            fragmentManager = parentFragmentManager,
            title = getString(R.string.alarm),
            requestKey = ALARM_TIME_REQUEST_KEY,
            isRepeating = false,
            selectedTime = viewModel.selectedTimeStateFlow.value.hourMinuteToDate()
        )
    }

    companion object {
        private const val TAG = "RestoreAlarmSetupFragment"

        private const val STEP_ARGS = "$TAG.STEP_ARGS"
        /**
         * Shared by the picker request and the result listener; both must use this same key.
         */
        private const val ALARM_TIME_REQUEST_KEY = "$TAG.alarm_time_request_key"

        fun newInstance(step: AlarmSetupStep) = RestoreAlarmSetupFragment().apply {
            arguments = bundleOf(
                STEP_ARGS to step
            )
        }
    }
}
