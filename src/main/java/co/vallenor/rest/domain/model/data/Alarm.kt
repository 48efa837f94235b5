package co.vallenor.rest.domain.model.data

import app.util.kotlin.plus
import app.util.kotlin.toLocalDateTime
import app.util.kotlin.toInstant
import app.util.kotlin.toDateTimeToday
import co.vallenor.rest.domain.model.ColorItem
import kotlinx.datetime.LocalDateTime
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import routine.AlarmColorSetting
import routine.AlarmSoundSetting
import routine.TimeRange
import app.common.DaySchedule
import app.common.PlaybackDuration

/**
 * An alarm with a sunrise color and an alarm sound.
 */
data class Alarm(
    override val id: Long,
    override val name: String,
    override val active: Boolean,
    override val enabled: Boolean,
    val sunriseEnabled: Boolean,
    val sunriseColor: AlarmColorSetting,
    val sunriseDuration: Int,
    val alarmSound: AlarmSoundSetting,
    val alarmSoundDuration: PlaybackDuration = PlaybackDuration.FiniteDuration(3600),
    override val macAddress: String,
    override val schedule: TimeData,
) :
    ObvaLor2(), ObvaLor2.ActivatableRoutine {

    /**
     * Returns a new Alarm; every other field, including schedule and sound settings, is kept.
     */
    override fun withActiveAndEnabled(active: Boolean, enabled: Boolean): Alarm =
        this.copy(active = active, enabled = enabled)

    /**
     * Every alarm reports the same display order of 0.
     */
    override val displayOrder: Int get() = 0

    /** start time of the [schedule]. */
    val scheduledTime: LocalDateTime get() = schedule.startTime

    /** days of week of the [schedule]. */
    val daysOfWeek: DaySchedule get() = schedule.daysOfWeek

    /**
     * Fixed order: sunrise range first, then sound. The sunrise range follows sunriseEnabled, the
     * sound range follows enabled.
     */
    override val timeRanges: List<TimeRange> by lazy {
        // sunriseDuration is in seconds, matching the SECONDS conversion below.
        listOf(
            TimeRange(sunriseEnabled, PlaybackDuration.FiniteDuration(sunriseDuration)),
            TimeRange(enabled, alarmSoundDuration)
        )
    }

    /**
     * Returns the starting time of the [sunriseColor] content.
     */
    private val startTime: LocalDateTime by lazy {
        // Example, repeating alarm at 07:00 with sunriseDuration 1800: sunrise starts at 06:30.
        when {
            sunriseColor.colorContent is ColorItem.NoColor ->
                // for a `DefaultColor` then falls back to the alarm's start time value
                scheduledTime

            // for repeating alarm, subtract from start time to obtain
            // sunrise (color) start time.
            daysOfWeek.isRepeating ->
                scheduledTime.toInstant().minus(sunriseDuration.toDuration(DurationUnit.SECONDS)).toLocalDateTime()

            // for non-repeating alarm, subtract the sunrise duration from the time of day.
            else -> scheduledTime.time.plus(-sunriseDuration.toDuration(DurationUnit.SECONDS)).toDateTimeToday()
        }
    }

    /**
     * Unlike KidRoutine.TimeData, startTime is passed in directly and is never null.
     */
    data class TimeData(
        override val startTime: LocalDateTime,
        override val daysOfWeek: DaySchedule
    ) : ObvaLor2.RoutineSchedule


    companion object {
        /**
         * Matching is exact, case-sensitive set membership, so the "(TEST)" entry is distinct from
         * its plain form.
         */
        val defaultNames = setOf(
            "Alarm_Default_Name",
            "Alarm (V4)",
            "Alarm (RestoreIOT)",
            "Alarm (V5)",
            "Core Alarm Combo 1",
            "Midnight Contemplator Alarm Combo 1",
            "Escapist Alarm Combo 1",
            "Moon's Companion Alarm Combo 1",
            "Hibernator Alarm Combo 1",
            "Sweet Dreamer Alarm Combo 1",
            "Midnight Contemplator Alarm Combo 1 (TEST)",
            "Edit Sunrise Alarm"
        )
    }
}
