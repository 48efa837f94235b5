/*
 * Hosts a Compose screen for picking an alarm duration, keeping the chosen value in the fragment's
 * own arguments bundle rather than in a field. The starting value comes from newInstance, and each
 * selection writes back to the arguments. When the fragment is destroyed, it publishes the last
 * value, converted from minutes to seconds, as a fragment result under KEY_RESULT_DONE.
 */
package com.lornerel.rest.feature.remote.restore

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.ComposeView
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import calvalor.SunriseDurationScreen
import app.composables2.HatchAppRoot
import app.ui5.setContentWithLifecycle
import com.lornerel.rest.R
import java.util.concurrent.TimeUnit
import schedule.edit.DurationOption
import ui.player.BaseFragment

internal class AlarmDurationFragment : BaseFragment() {
  companion object {
    private const val KEY_ARG_ALARM_DURATION =
      "AlarmDurationFragment.arg.duration"
    internal const val KEY_RESULT_DONE =
      "AlarmDurationFragment.result.key"
    /**
     * Used when the arguments lack a duration, and also exposed as defaultDuration.
     */
    private val DEFAULT_DURATION = DurationOption.THIRTY_MINS.duration

    val defaultDuration
      get() = DEFAULT_DURATION

    fun newInstance(alarmDuration: Int): AlarmDurationFragment =
      AlarmDurationFragment().apply {
        arguments = bundleOf(
          KEY_ARG_ALARM_DURATION to alarmDuration
        )
      }
  }

  /**
   * Stored in arguments so it survives recreation, and requireArguments throws if no bundle was
   * set.
   */
  private var duration: Int
    get() = requireArguments().getInt(KEY_ARG_ALARM_DURATION, DEFAULT_DURATION)
    set(alarmDuration) {
      // putSerializable stores a boxed Integer, which getInt above still reads back.
      requireArguments().putSerializable(KEY_ARG_ALARM_DURATION, alarmDuration)
    }

  override fun onActivityCreated(savedInstanceState: Bundle?) {
    super.onActivityCreated(savedInstanceState)
    activity?.setTitle(getString(R.string.edit_alarm))
  }

  override fun onDestroy() {
    // Sent on every destroy, including a back press, under the same key as the argument but in
    // seconds as a Long, so a stored 20 is sent as 1200.
    setFragmentResult(KEY_RESULT_DONE, bundleOf(
      KEY_ARG_ALARM_DURATION to TimeUnit.MINUTES.toSeconds(duration.toLong())
    ))
    super.onDestroy()
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): ComposeView {
    return ComposeView(inflater.context).apply {
      setContentWithLifecycle(viewLifecycleOwner) {
        HatchAppRoot {
          // remember keeps the selection across recompositions, and an argument matching no option
          // displays THIRTY_MINS while the argument keeps its value until a choice is made.
          var duration by remember {
            mutableStateOf(
              DurationOption.values().find { it.duration == this@AlarmDurationFragment.duration }
                ?: DurationOption.THIRTY_MINS
            )
          }
          // A selection updates the arguments, which feed the result, and the local state, which
          // redraws the screen.
          SunriseDurationScreen(
            currentSelection = duration,
            onSelected = {
              this@AlarmDurationFragment.duration = it.duration
              duration = it
            }
          )
        }
      }
    }
  }
}
