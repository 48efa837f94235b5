/*
 * Builds the alarm preview shown during onboarding by looking up content for the color and sound
 * ids. It combines their image URLs with the requested days and time into one OnboardingAlarm,
 * which is exposed as a StateFlow.
 */
package com.lornerel.rest.feature.quizV2

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.lornerel.lib.domain.repository.ContentRepository
import quiz.composable.OnboardingAlarm
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.stateIn

class RestoreAlarmOnboardingViewModel(
    val params: AlarmOnboardingParams,
    val contentRepository: ContentRepository,
) : ViewModel() {

    /**
     * Eager sharing starts both lookups at construction, and they run one after the other. If
     * either lookup or its imageUrl is null, the flow completes without emitting and the value
     * stays null.
     */
    val alarm: StateFlow<OnboardingAlarm?> = flow {
        val colorUrl = contentRepository.fetchContentBySuspend(params.colorId)?.imageUrl
        val soundUrl = contentRepository.fetchContentBySuspend(params.soundId)?.imageUrl
        if (colorUrl != null && soundUrl != null) {
            emit(
                OnboardingAlarm(
                    colorUrl = colorUrl,
                    soundUrl = soundUrl,
                    days = params.alarmDays,
                    time = params.alarmTime,
                )
            )
        }
    }.stateIn(
        viewModelScope,
        SharingStarted.Eagerly,
        null,
    )
}
