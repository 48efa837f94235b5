/*
 * Holds one alarm as an immutable record that fulfils the ObvaLor and ScheduledTimeData contracts.
 * The sunrise start is computed lazily, once, from the start time and the sunrise colour's
 * duration.
 */
package com.lornerel.lib.domain.model.data

import com.lornerel.lib.util.Days
import java.time.LocalDateTime

data class Alarm(
    override val id: Long,
    override val name: String,
    override val active: Boolean,
    override val enabled: Boolean,
    val sunriseEnabled: Boolean,
    val sunriseColor: Color,
    val alarmSound: Sound,
    override val macAddress: String,
    override val startTime: LocalDateTime,
    override val daysOfWeek: Days
) : ObvaLor(), ObvaLor.ScheduledTimeData
{
    // These are declared in the body, so equals, hashCode, copy and toString ignore them. Their
    // private setters are never used here, so they stay null and 0.
    override var endTime: LocalDateTime? = null
        private set
    override var displayOrder: Int = 0
        private set

    // Sunrise begins the colour's duration (in seconds) before the alarm; "no colour" means no lead time
    val sunriseStartTime: LocalDateTime by lazy {
        var period: Color? = sunriseColor
        // For example, a start of 07:00 with duration 600 gives 06:50, while a no-colour entry
        // gives 07:00.
        if (period?.isNoColor() == true) period = null
        startTime.minusSeconds((period?.duration ?: 0).toLong())
    }

    // Reading steps on an alarm always throws, so generic ObvaLor code must check the type first.
    override val steps: List<Step> get() = throw UnsupportedOperationException(
        "Alarms don't have steps in the domain level")
}
