/*
 * Keeps the user's quiz choices in a SavedStateHandle so they outlive process recreation. Each
 * property reads and writes its own key, prefixed with the class tag so keys stay distinct. An
 * unset key reads as null, or as false for the reading light flag. From these values the class
 * works out whether the reading light step may be skipped and whether interactive hardware
 * onboarding applies. The quiz mode only decides which sub-quiz counts as already done.
 */
package com.lornerel.rest.feature.quizV2.viewModel

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.lornerel.lib.domain.HBProduct
import com.lornerel.rest.domain.usecase.content.PreFetchContentLibraryUseCase
import com.lornerel.rest.domain.usecase.onboarding.ClearPendingEvent
import com.lornerel.rest.feature.quizV2.RestoreQuizActivityV2.Companion.QuizMode
import com.lornerel.rest.util.launchSafe

private const val TAG = "RestoreQuizV2ViewModel"
private const val SUNRISE_ALARM_COLOR_ID = "${TAG}.SUNRISE_ALARM_COLOR_ID"
private const val SUNRISE_ALARM_SOUND_ID = "${TAG}.SUNRISE_ALARM_SOUND_ID"
private const val SLEEP_SOUND_ID = "${TAG}.SLEEP_SOUND_ID"
private const val WIND_DOWN_COLOR_ID = "${TAG}.WIND_DOWN_COLOR_ID"
private const val ALARM_TIME = "${TAG}.ALARM_TIME"
private const val ALARM_DAYS = "${TAG}.ALARM_DAYS"
private const val WIND_DOWN_ID = "${TAG}.WIND_DOWN_ID"
private const val READING_LIGHT_ADDED = "${TAG}.READING_LIGHT_ADDED"

/**
 * [RestoreQuizV2ViewModel] responsible for holding routine data when sending the user through the
 * restore quiz.
 */
internal class RestoreQuizV2ViewModel(
    quizMode: QuizMode,
    private val hbProduct: HBProduct,
    private val savedStateHandle: SavedStateHandle,
    private val preFetchContentLibraryUseCase: PreFetchContentLibraryUseCase,
    val clearPendingEvent: ClearPendingEvent
) : ViewModel() {

    /**
     * Bedtime routine mode marks the alarm quiz as done, and morning routine mode marks the
     * bedtime routine quiz as done; any other mode leaves both false. These two are plain fields
     * and are not kept in the saved state.
     */
    var completedAlarmQuiz = quizMode == QuizMode.BEDTIME_ROUTINE
    var completedBedtimeRoutineQuiz = quizMode == QuizMode.MORNING_ROUTINE

    var sunriseAlarmColorId: Long?
        get() = savedStateHandle[SUNRISE_ALARM_COLOR_ID]
        set(value) {
            savedStateHandle[SUNRISE_ALARM_COLOR_ID] = value
        }

    var sunriseAlarmSoundId: Long?
        get() = savedStateHandle[SUNRISE_ALARM_SOUND_ID]
        set(value) {
            savedStateHandle[SUNRISE_ALARM_SOUND_ID] = value
        }

    var sleepSoundId: Long?
        get() = savedStateHandle[SLEEP_SOUND_ID]
        set(value) {
            savedStateHandle[SLEEP_SOUND_ID] = value
        }

    var windDownColorId: Long?
        get() = savedStateHandle[WIND_DOWN_COLOR_ID]
        set(value) {
            savedStateHandle[WIND_DOWN_COLOR_ID] = value
        }

    /**
     * Wind-down counts only when both its color id and its wind-down id are set; one alone is not
     * enough.
     */
    private val hasWindDown: Boolean
        get() = windDownColorId != null && windDownId != null

    private val hasSleepSound: Boolean
        get() = sleepSoundId != null

    /**
     * Stores the routine alarm time while going through the user through the quiz until the end.
     */
    var alarmTime: Pair<Int, Int>?
        get() = savedStateHandle[ALARM_TIME]
        set(value) {
            savedStateHandle[ALARM_TIME] = value
        }

    /**
     * Stores the routine alarm days as an int.
     */
    var alarmDaysInt: Int?
        get() = savedStateHandle[ALARM_DAYS]
        set(value) {
            savedStateHandle[ALARM_DAYS] = value
        }

    var windDownId: Long?
        get() = savedStateHandle[WIND_DOWN_ID]
        set(value) {
            savedStateHandle[WIND_DOWN_ID] = value
        }

    /**
     * A missing key reads as false, so a fresh quiz starts without the reading light.
     */
    var readingLightAdded: Boolean
        get() = savedStateHandle[READING_LIGHT_ADDED] ?: false
        set(value) {
            savedStateHandle[READING_LIGHT_ADDED] = value
        }

    /**
     * The reading light is skippable once wind-down or a sleep sound is chosen.
     */
    val canSkipReadingLight: Boolean
        get() = hasWindDown || hasSleepSound

    /**
     * Counts the chosen bedtime steps, from 0 to 3. For example, reading light plus a sleep sound
     * without wind-down gives 2.
     */
    private val bedtimeZalteLioCount: Int
        get() = listOf(readingLightAdded, hasWindDown, hasSleepSound).count { it }

    /**
     * True only with at least two bedtime steps: a count of 2 qualifies, but a single step does
     * not.
     */
    val hasInteractiveHwOnboarding: Boolean
        get() = bedtimeZalteLioCount > 1

    /**
     * Starts the prefetch for this product in viewModelScope without waiting for it or returning a
     * result.
     */
    fun fetchLibrary() {
        viewModelScope.launchSafe(block = { preFetchContentLibraryUseCase.preFetchContentLibrary(hbProduct) })
    }
}
