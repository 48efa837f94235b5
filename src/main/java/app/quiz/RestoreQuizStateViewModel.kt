/*
 * Keeps restore quiz selections in a SavedStateHandle and turns them into the parameter objects
 * used for a sunrise alarm and a wind-down step. Every property is a pass-through to the handle
 * under a fixed key, so its value comes back after recreation. Each builder returns null unless
 * every value it needs is present, so callers can treat null as "not ready". Unlike the flow
 * ViewModel, it has no reading-light item, so at most two items can count toward a multi-step
 * flow.
 */
package app.quiz

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import com.lornerel.rest.feature.quiz.SunriseAlarmParams
import com.lornerel.rest.feature.quiz.WindDownParams
import app.events.ClearPendingEvent

class RestoreQuizStateViewModel(
    private val savedStateHandle: SavedStateHandle,
    private val clearPendingEvent: ClearPendingEvent
) : ViewModel() {

    private companion object {
        const val ALARM_TIME = "RestoreQuizViewModel.ALARM_TIME"
        const val ALARM_DAYS = "RestoreQuizViewModel.ALARM_DAYS"
        const val SUNRISE_ALARM_COLOR_ID = "RestoreQuizViewModel.SUNRISE_ALARM_COLOR_ID"
        const val SUNRISE_ALARM_SOUND_ID = "RestoreQuizViewModel.SUNRISE_ALARM_SOUND_ID"
        const val WIND_DOWN_COLOR_ID = "RestoreQuizViewModel.WIND_DOWN_COLOR_ID"
        const val WIND_DOWN_SOUND_ID = "RestoreQuizViewModel.WIND_DOWN_SOUND_ID"
        const val SLEEP_SOUND_ID = "RestoreQuizViewModel.SLEEP_SOUND_ID"
    }

    fun getClearPendingEvent(): ClearPendingEvent = clearPendingEvent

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

    var windDownColorId: Long?
        get() = savedStateHandle.get<Long>(WIND_DOWN_COLOR_ID)
        set(value) = savedStateHandle.set(WIND_DOWN_COLOR_ID, value)

    var windDownSoundId: Long?
        get() = savedStateHandle.get<Long>(WIND_DOWN_SOUND_ID)
        set(value) = savedStateHandle.set(WIND_DOWN_SOUND_ID, value)

    var sleepSoundId: Long?
        get() = savedStateHandle.get<Long>(SLEEP_SOUND_ID)
        set(value) = savedStateHandle.set(SLEEP_SOUND_ID, value)

    /**
     * With two flags the count is 0, 1 or 2.
     */
    private fun countActiveItems(): Int =
        listOf(hasWindDownSound(), hasSleepSound()).count { it }

    private fun hasSleepSound(): Boolean = sleepSoundId != null

    private fun hasWindDownSound(): Boolean = windDownColorId != null && windDownSoundId != null

    /**
     * True only when the sleep sound and both wind-down values are set.
     */
    fun isMultiStep(): Boolean = countActiveItems() > 1

    /**
     * Checks the color, then the sound, then the time, returning null at the first value that is
     * missing.
     */
    fun buildSunriseAlarmParams(): SunriseAlarmParams? {
        val colorId = sunriseAlarmColorId ?: return null
        val soundId = sunriseAlarmSoundId ?: return null
        // A missing alarm time counts as unset (-1, -1)
        val (hour, minute) = alarmTime.takeIf {
            // A null alarmTime also passes this check, since null is not equal to -1, and is then
            // caught by the elvis below; so (7, -1) and null both yield null, while (6, 30) gives
            // hour 6, minute 30.
            it?.first != -1 && it?.second != -1
        } ?: return null
        return SunriseAlarmParams(
            sunriseAlarmColorId = colorId,
            sunriseAlarmSoundId = soundId,
            sunriseAlarmTimeHour = hour,
            sunriseAlarmTimeMin = minute
        )
    }

    /**
     * Needs no time or days, only both wind-down ids; note the constructor takes soundId before
     * colorId.
     */
    fun buildWindDownParams(): WindDownParams? {
        val colorId = windDownColorId ?: return null
        val soundId = windDownSoundId ?: return null
        return WindDownParams(
            soundId = soundId,
            colorId = colorId
        )
    }
}
