/*
 * Turns the device's playing routine and the member into an optional bottom-sheet prompt for a
 * running alarm. Three derived flows report whether an alarm plays, its sunrise time and whether
 * it was dismissed, and they are combined with the member into alarmActionState for the UI.
 * Dismissing records the playing alarm's id, so the prompt stays hidden until a routine with
 * another id plays, while the button calls stopPlay. Every flow is started eagerly in
 * viewModelScope.
 */
package com.lornerel.rest.feature.remote.adult.viewModel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.ui5.StringSource
import app.core.formatLocalTime
import co.vallenor.rest.domain.Product
import co.vallenor.rest.domain.device.state.DeviceState
import co.vallenor.rest.domain.model.Member
import app.routine.Alarm
import app.di4.GetMemberUseCase
import app.content.playback.StopPlay
import com.lornerel.rest.R
import com.lornerel.rest.composables.prompt.Prompt
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class AlarmStateViewModel(
    product: Product,
    private val deviceState: DeviceState,
    private val stopPlay: StopPlay,
    getMember: GetMemberUseCase
) : ViewModel() {
    // Routine id of the alarm whose bottom sheet the user dismissed.
    private val playingAlarmId = MutableStateFlow<Long?>(null)

    /**
     * True only while an Alarm plays whose id equals the stored dismissed id, so a later alarm
     * with a different id turns this false and the prompt reappears.
     */
    private val isCurrentAlarmDismissed: Flow<Boolean> =
        playingAlarmId.combine(deviceState.playingRoutine) { playingId, playing ->
            playing?.routine is Alarm && playingId != null && playing.routine.id == playingId
        }

    /**
     * Eager sharing with false as the start value gives combine an immediate value from this
     * source.
     */
    private val isAlarmPlaying = deviceState.playingRoutine
        .map { it?.routine is Alarm }
        .stateIn(viewModelScope, SharingStarted.Eagerly, false)

    /**
     * Null unless the playing alarm has sunrise enabled and its current step is 1; null makes the
     * prompt fall back to a tip.
     */
    private val alarmTimeForSunrise = deviceState.playingRoutine
        .map { playing ->
            (playing?.routine as? Alarm)
                ?.takeIf { alarm ->
                    alarm.sunriseEnabled &&
                            playing?.currentStep == 1
                }
                ?.let { alarm ->
                    StringSource.formatLocalTime(alarm.startTime)
                }
        }
        .stateIn(viewModelScope, SharingStarted.Eagerly, null)

    /**
     * Emits a prompt only while an alarm plays that was not dismissed, otherwise null, and combine
     * emits nothing until each of the four sources has produced a value.
     */
    val alarmActionState: StateFlow<BottomSheetPrompt?> =
        combine(
            getMember.observeMember(),
            isAlarmPlaying,
            alarmTimeForSunrise,
            isCurrentAlarmDismissed,
        ) { member, isAlarmPlaying, alarmTimeForSunrise, isCurrentAlarmDismissed ->
            if (isAlarmPlaying && !isCurrentAlarmDismissed) {
                createPrompt(member, alarmTimeForSunrise, product)
            } else {
                null
            }
        }.stateIn(viewModelScope, SharingStarted.Eagerly, null)

    private fun createPrompt(
        member: Member?,
        alarmTimeForSunrise: StringSource?,
        product: Product
    ): BottomSheetPrompt {
        // A null member gives an empty name in the title instead of failing.
        val name = member?.firstName.orEmpty()
        val title = StringSource.fromResource(R.string.alarm_bottomsheet_title, StringSource.literal(name))
        // Sunrise text takes precedence; otherwise the tip depends on whether the product is the
        // Restore V4.
        val ctaText = alarmTimeForSunrise?.let {
            // A sunrise alarm on step 1 uses its formatted startTime here, while on step 2 the
            // value is null and a product tip is used instead.
            StringSource.fromResource(R.string.alarm_bottomsheet_sunrise, it)
        } ?: if (product == Product.RESTORE_V4) {
            StringSource.fromResource(R.string.alarm_v4_tip)
        } else {
            StringSource.fromResource(R.string.alarm_iot_tip)
        }

        val ctaButtonText = StringSource.fromResource(R.string.turn_off_for_today)
        return BottomSheetPrompt(
            title,
            ctaText,
            ctaButtonText,
            onCancel = { dismissAlarmBottomSheet() },
            onCtaClicked = { stopPlayingAlarm() },
        )
    }

    private fun dismissAlarmBottomSheet() {
        viewModelScope.launch {
            // Reads the playing routine once, and if it is not an Alarm the stored id becomes
            // null, which clears any dismissal.
            playingAlarmId.value = deviceState.playingRoutine
                .map { playing ->
                    playing
                        ?.takeIf { it.routine is Alarm }
                        ?.routineId
                }
                .first()
        }
    }

    private fun stopPlayingAlarm() {
        // stopPlay suspends, so it runs in viewModelScope and is cancelled along with the view
        // model.
        viewModelScope.launch {
            stopPlay()
        }
    }

    /**
     * The callbacks receive the prompt itself, and the lambdas built in createPrompt ignore that
     * argument.
     */
    data class BottomSheetPrompt(
        val title: StringSource,
        val body: StringSource,
        val ctaButtonText: StringSource,
        val onCancel: (BottomSheetPrompt) -> Unit,
        val onCtaClicked: (BottomSheetPrompt) -> Unit,
    ) : Prompt
}
