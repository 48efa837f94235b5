/*
 * Builds the bedtime screen by combining a per-device stats stream with local editing state. While
 * the stream reports Loading it shows an enroll screen, and once it reports Success it shows a
 * stats screen with streak, progress and, for weekly results, a goal picker. The local
 * BedtimeState in `state` holds the picked time and the editing flag; picker callbacks update it
 * and combine re-emits a new view state. Button taps either launch coroutines that call the use
 * cases or post a ConsumableEvent to navigationEvent, whose callback sets it back to null.
 */
package com.lornerel.rest.feature.doomscroll.viewmodels

import actions.ButtonAction
import actions.TopbarAction
import androidx.compose.ui.graphics.k0_2
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import co.vallenor.compose.util.resources.ImageSource
import co.vallenor.compose.util.resources.StringSource
import co.vallenor.util.kotlin.now
import co.vallenor.util.kotlin.timeOf
import com.lornerel.rest.composables.cloud9.button.Cloud9ButtonOptions
import com.lornerel.rest.composables.picker.TimePickerItem
import com.lornerel.rest.feature.doomscroll.usecase.ActivateAccessibilityServiceUseCase
import com.lornerel.rest.feature.doomscroll.usecase.EligibleForGoalSetting
import com.lornerel.rest.feature.doomscroll.usecase.GetStatsCardInfo
import com.lornerel.rest.feature.doomscroll.usecase.GetStatsCardResult
import com.lornerel.rest.feature.doomscroll.usecase.OptOutUseCase
import com.lornerel.rest.feature.doomscroll.usecase.SaveGoalUseCase
import com.lornerel.rest.feature.doomscroll.usecase.SetTimeUseCase
import formatting.timeText
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.datetime.LocalTime
import logging.AppLogger
import app.ui5.ConsumableEvent
import res.R

/**
 * Turns stats results and local picker state into BedtimeViewState for one device, identified by
 * macAddress, which is passed to every use case call.
 */
class SelectPhoneBedtimeViewModel(
  private val macAddress: String,
  private val setTime: SetTimeUseCase,
  private val optOut: OptOutUseCase,
  private val saveGoal: SaveGoalUseCase,
  private val eligibleForGoalSetting: EligibleForGoalSetting,
  getStatsCardInfo: GetStatsCardInfo,
  private val activateAccessibilityService: ActivateAccessibilityServiceUseCase
) : ViewModel() {

  /**
   * Shared by the enroll and stats screens; the stats screen reads only isEditingTime from it,
   * while time is read by the enroll screen and by activateServiceAndFinish.
   */
  private val state = MutableStateFlow(BedtimeState())
  /**
   * A null value means no navigation is pending; each posted event carries a callback that sets
   * this back to null.
   */
  val navigationEvent: MutableStateFlow<ConsumableEvent<ActionButton>?> = MutableStateFlow(null)

  /**
   * Re-evaluated whenever either the stats stream or the local state emits, so toggling the editor
   * or picking a time rebuilds the whole view state.
   */
  val viewState = combine(
    getStatsCardInfo.observeStatsCardInfo(macAddress),
    state
  ) { statsCardInfo, state ->
    when (statsCardInfo) {
      GetStatsCardResult.Loading -> enrollInBedtimeState(state)
      is GetStatsCardResult.Success -> adjustBedtimeState(statsCardInfo, state.isEditingTime)
    }
  }

  /**
   * Reads the time before launching, so the saved value is the one in state when this is called.
   * Inside the coroutine, setTime finishes before activation starts.
   */
  private fun activateServiceAndFinish() {
    val currentTime = state.value.time
    viewModelScope.launch {
      setTime.execute(macAddress, currentTime, false)
      activateAccessibilityService.activate(macAddress)
      AppLogger.d { "Successfully set time and activated accessibility service" }
    }
  }

  private fun adjustBedtimeState(
    statsCardInfo: GetStatsCardResult.Success,
    isEditingTime: Boolean
  ) =
    BedtimeViewState(
      topbarColor = ImageSource.Img(R.color.bedtime_topbar),
      title = StringSource.Resource(R.string.bedtime_title),
      subtitle = StringSource.Resource(R.string.stats_subtitle),
      buttons =
        listOf(
          ScreenAction.Topbar(
            TopbarAction(
              text = StringSource.Resource(R.string.opt_out_button),
              color = k0_2.Companion.h(),
              size = Cloud9ButtonOptions.Size.Regular,
              onClick = {
                viewModelScope.launch {
                  // Opt-out records the current wall-clock time, not the picked bedtime.
                  optOut.execute(macAddress, LocalTime.now())
                }
              }
            )
          )
        ),
      content = timePortionState(statsCardInfo = statsCardInfo, isEditingTime = isEditingTime)
    )

  private fun timePortionState(
    statsCardInfo: GetStatsCardResult.Success,
    isEditingTime: Boolean
  ): BedtimeContent {
    // The picker shows statsCardInfo.time rather than the local state's time, so the displayed
    // bedtime changes only when the stats stream emits again.
    val bedtimeSection =
      TimeSection(
        text = StringSource.Resource(R.string.stats_time_label),
        onShowEditing = { isEditing -> state.update { it.copy(isEditingTime = isEditing) } },
        isEditing = isEditingTime,
        picker =
          TimePickerItem(
            time = statsCardInfo.time,
            textForTime = StringSource.timeText(statsCardInfo.time),
            onTimeSelected = { hour, minute ->
              state.update {
                // This update must run before activateServiceAndFinish, which reads
                // state.value.time; in the other order the previous time would be saved.
                it.withTime(
                  time = timeOf(hour = hour, minute = minute),
                  isEditingTime = false
                )
              }
              // A changed bedtime is saved and the service activated right away
              activateServiceAndFinish()
            }
          )
      )

    val streakItem =
      StatItem(
        label = StringSource.Resource(R.string.streak_label),
        value = StringSource.Literal(statsCardInfo.streak.toString())
      )

    // Weekly results are shown against their own goal, for example 3 completed days with goal.days
    // 5 gives "3/5". Daily results always use 7, so 3 gives "3/7".
    val progressValue =
      when (statsCardInfo) {
        is GetStatsCardResult.Success.Weekly -> {
          "${statsCardInfo.completedDays}/${statsCardInfo.goal.days}"
        }

        is GetStatsCardResult.Success.Daily -> {
          "${statsCardInfo.completedDays}/7"
        }
      }

    val progressItem =
      StatItem(
        label = StringSource.Resource(R.string.progress_label),
        value = StringSource.Literal(progressValue)
      )

    val stats =
      listOf(
        streakItem,
        progressItem
      )

    return BedtimeContent.Stats(
      bedtime = bedtimeSection,
      stats = stats,
      zalteLio =
        when (statsCardInfo) {
          is GetStatsCardResult.Success.Weekly -> {
            // Choosing a goal saves it at once in a coroutine; the section's title is a fixed
            // literal, not a resource.
            ZalteLioUiModel(
              title = StringSource.Literal("Weekly goal"),
              goal = statsCardInfo.goal,
              onGoalSelected = { goal ->
                viewModelScope.launch {
                  saveGoal.execute(macAddress, goal)
                }
              }
            )
          }

          is GetStatsCardResult.Success.Daily -> {
            // Daily results get no goal section.
            null
          }
        }
    )
  }

  /**
   * The parameter shadows the state field, so the lambdas below capture the snapshot this view
   * state was built from.
   */
  private fun enrollInBedtimeState(state: BedtimeState) =
    BedtimeViewState(
      topbarColor = ImageSource.Img(R.color.bedtime_topbar),
      title = StringSource.Resource(R.string.bedtime_title),
      subtitle = StringSource.Resource(R.string.enroll_subtitle),
      buttons =
        listOf(
          ScreenAction.Button(
            ButtonAction(
              text = StringSource.Resource(R.string.enroll_button),
              type = Cloud9ButtonOptions.Type.Primary,
              size = Cloud9ButtonOptions.Size.Regular,
              onClick = {
                viewModelScope.launch {
                  // The eligibility check runs inside the coroutine, and its result chooses
                  // Success or Failure. Both carry the time from the captured snapshot.
                  navigationEvent.value = ConsumableEvent(
                    if (eligibleForGoalSetting.isEligible()) {
                      ActionButton.Success(time = state.time)
                    } else {
                      ActionButton.Failure(time = state.time)
                    }
                  ) { navigationEvent.value = null }
                }
              }
            )
          ),
          ScreenAction.Button(
            ButtonAction(
              text = StringSource.Resource(R.string.dismiss_button),
              type = Cloud9ButtonOptions.Type.SecondaryDark,
              size = Cloud9ButtonOptions.Size.Regular,
              onClick = {
                navigationEvent.value =
                  ConsumableEvent(ActionButton.Dismiss) { navigationEvent.value = null }
              }
            )
          )
        ),
      content = buildEnrollContent(state)
    )

  /**
   * Shows the values from bedtimeState but writes edits into the shared state field, which
   * triggers a rebuild through combine.
   */
  private fun buildEnrollContent(bedtimeState: BedtimeState) =
    BedtimeContent.Enroll(
      bedtime =
        TimeSection(
          text = StringSource.Resource(R.string.enroll_time_label),
          onShowEditing = { isEditing -> state.update { it.copy(isEditingTime = isEditing) } },
          isEditing = bedtimeState.isEditingTime,
          picker =
            TimePickerItem(
              time = bedtimeState.time,
              textForTime = StringSource.timeText(bedtimeState.time),
              onTimeSelected = { hour, minute ->
                state.update {
                  // Unlike the stats picker, nothing is saved here; the time stays local until the
                  // enroll button passes it on through navigationEvent.
                  it.withTime(
                    time = timeOf(hour = hour, minute = minute),
                    isEditingTime = false
                  )
                }
              }
            )
        )
    )
}
