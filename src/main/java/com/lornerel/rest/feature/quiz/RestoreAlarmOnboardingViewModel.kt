/*
 * Builds the state for the restore-alarm onboarding screen. It looks up the chosen color and sound
 * by id, falling back to the no-color and no-sound content when a lookup returns null. Their image
 * URLs are then joined with the alarm days and time from the params.
 */
package com.lornerel.rest.feature.quiz

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import co.vallenor.rest.domain.repository.SuperContentRepository
import co.vallenor.util.extensions.flowFromBlock
import com.lornerel.rest.feature.quiz.composable.RestoreAlarmState
import content.toUiModel
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn

class RestoreAlarmOnboardingViewModel(
    val params: AlarmOnboardingParams,
    val contentRepository: SuperContentRepository
) : ViewModel() {

    /**
     * Sharing starts eagerly in viewModelScope, so the lookups run as soon as the view model
     * exists. Collectors see null until the block returns.
     */
    val alarm: StateFlow<RestoreAlarmState?> = flowFromBlock {
        val colorImageUrl = (contentRepository.getContentBy(params.colorId) ?: contentRepository.getNoColor()).toUiModel().imageUrl
        val soundImageUrl = (contentRepository.getContentBy(params.soundId) ?: contentRepository.getNoSound()).toUiModel().imageUrl

        RestoreAlarmState(
            colorImageUrl,
            soundImageUrl,
            params.alarmDays,
            params.alarmTime
        )
    }.stateIn(viewModelScope, SharingStarted.Eagerly, null)
}
