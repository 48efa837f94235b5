/*
 * Holds the time chosen on an intro screen, seeded with a default for each schedule type, and maps
 * each change to UI state with hour, minute and formatted text; it also exposes the first editable
 * scheduled cue.
 */
package app.beacon.intro

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.core.formatTime
import app.routine.AbstractCue
import app.obvalor.GetAllScheduledRoutinesUseCase
import app.ui5.StringSource
import app.util.kotlin.localTimeOf
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn

class BeaconIntroViewModel(
    private val scheduleType: ScheduleType,
    private val getAllScheduledRoutinesUseCase: GetAllScheduledRoutinesUseCase
) : ViewModel() {

    data class IntroState(
        val hour: Int? = null,
        val minute: Int? = null,
        val displayTime: StringSource? = null
    )

    /**
     * Emits the first editable cue of each list; lists without one are dropped by filterNotNull,
     * so nothing is emitted for them.
     */
    val sleepFavorite = getAllScheduledRoutinesUseCase.invoke(AbstractCue::class).map {
        it.firstOrNull { cue -> cue.isEditable }
    }.filterNotNull()

    // Default time offered for each schedule type
    private val selectedTime = MutableStateFlow(when (scheduleType) {
        ScheduleType.BEDTIME -> localTimeOf(19, 0)
        ScheduleType.WAKE -> localTimeOf(7, 0)
        ScheduleType.SLEEP -> localTimeOf(20, 0)
        ScheduleType.PROGRAM -> localTimeOf(12, 0)
    })

    /**
     * Starts eagerly as an empty IntroState; WAKE then gives hour 7, minute 0.
     */
    val uiState = selectedTime.map {
        IntroState(hour = it.hour, minute = it.minute, displayTime = StringSource.formatTime(it))
    }.stateIn(viewModelScope, SharingStarted.Eagerly, IntroState())

    /**
     * Replacing the value re-maps uiState; no range check happens here.
     */
    fun updateTime(hourOfDay: Int, minute: Int) {
        selectedTime.value = localTimeOf(hourOfDay, minute)
    }

}
