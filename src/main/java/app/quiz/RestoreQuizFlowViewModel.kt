/*
 * Holds a restore quiz's answers in a SavedStateHandle, so they outlive process recreation, and
 * works out from them what the flow contains. Each property reads and writes straight through the
 * handle under its own key, so the ViewModel keeps no copy of its own. Only the two routine-mode
 * flags come from the constructor's quizMode instead. The private checks feed countActiveItems,
 * which isMultiStep compares against one, while hasAnySound looks only at the two sound items.
 */
package app.quiz

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import com.lornerel.rest.feature.quiz.RestoreQuizActivity
import app.events.ClearPendingEvent

class RestoreQuizFlowViewModel(
    quizMode: RestoreQuizActivity.Companion.QuizMode,
    private val savedStateHandle: SavedStateHandle,
    private val clearPendingEvent: ClearPendingEvent
) : ViewModel() {

    /**
     * These key strings match those in RestoreQuizStateViewModel, except that this class stores
     * the wind-down sound under WIND_DOWN_ID where that one uses WIND_DOWN_SOUND_ID.
     */
    private companion object {
        const val ALARM_TIME = "RestoreQuizViewModel.ALARM_TIME"
        const val ALARM_DAYS = "RestoreQuizViewModel.ALARM_DAYS"
        const val SUNRISE_ALARM_COLOR_ID = "RestoreQuizViewModel.SUNRISE_ALARM_COLOR_ID"
        const val SUNRISE_ALARM_SOUND_ID = "RestoreQuizViewModel.SUNRISE_ALARM_SOUND_ID"
        const val WIND_DOWN_ID = "RestoreQuizViewModel.WIND_DOWN_ID"
        const val WIND_DOWN_COLOR_ID = "RestoreQuizViewModel.WIND_DOWN_COLOR_ID"
        const val SLEEP_SOUND_ID = "RestoreQuizViewModel.SLEEP_SOUND_ID"
        const val READING_LIGHT_ADDED = "RestoreQuizViewModel.READING_LIGHT_ADDED"
    }

    fun getClearPendingEvent(): ClearPendingEvent = clearPendingEvent

    /**
     * Both flags are computed once from quizMode and are not saved in the handle; both are false
     * if quizMode is neither of the two compared values.
     */
    var isBedtimeRoutine: Boolean =
        quizMode == RestoreQuizActivity.Companion.QuizMode.BEDTIME_ROUTINE
    var isMorningRoutine: Boolean =
        quizMode == RestoreQuizActivity.Companion.QuizMode.MORNING_ROUTINE

    var alarmTime: Pair<Int, Int>?
        get() = savedStateHandle.get<Pair<Int, Int>>(ALARM_TIME)
        set(value) = savedStateHandle.set(ALARM_TIME, value)

    var alarmDays: Int?
        get() = savedStateHandle.get<Int>(ALARM_DAYS)
        set(value) = savedStateHandle.set(ALARM_DAYS, value)

    var sunriseAlarmColorId: Long?
        get() = savedStateHandle.get<Long>(SUNRISE_ALARM_COLOR_ID)
        set(value) = savedStateHandle.set(SUNRISE_ALARM_COLOR_ID, value)

    var sunriseAlarmSoundId: Long?
        get() = savedStateHandle.get<Long>(SUNRISE_ALARM_SOUND_ID)
        set(value) = savedStateHandle.set(SUNRISE_ALARM_SOUND_ID, value)

    var windDownId: Long?
        get() = savedStateHandle.get<Long>(WIND_DOWN_ID)
        set(value) = savedStateHandle.set(WIND_DOWN_ID, value)

    var windDownColorId: Long?
        get() = savedStateHandle.get<Long>(WIND_DOWN_COLOR_ID)
        set(value) = savedStateHandle.set(WIND_DOWN_COLOR_ID, value)

    var sleepSoundId: Long?
        get() = savedStateHandle.get<Long>(SLEEP_SOUND_ID)
        set(value) = savedStateHandle.set(SLEEP_SOUND_ID, value)

    /**
     * A missing key reads as false, because comparing the nullable result with true maps null to
     * false.
     */
    var isReadingLightAdded: Boolean
        get() = savedStateHandle.get<Boolean>(READING_LIGHT_ADDED) == true
        set(value) = savedStateHandle.set(READING_LIGHT_ADDED, value)

    /**
     * Counts the true flags; for example, a reading light plus a sleep sound gives 2.
     */
    private fun countActiveItems(): Int =
        listOf(isReadingLightAdded, hasWindDownSound(), hasSleepSound()).count { it }

    private fun hasSleepSound(): Boolean = sleepSoundId != null

    /**
     * Wind-down counts only when both its color and its id are set; one of them alone does not
     * count.
     */
    private fun hasWindDownSound(): Boolean = windDownColorId != null && windDownId != null

    fun hasAnySound(): Boolean = hasWindDownSound() || hasSleepSound()

    /**
     * Only a sleep sound gives a count of 1 and so false; adding the reading light makes it 2 and
     * so true.
     */
    fun isMultiStep(): Boolean = countActiveItems() > 1
}
