/*
 * A timer defined by a duration in seconds and an optional start instant, from which the end
 * instant is derived.
 */
package co.vallenor.rest.domain.device.state

import kotlinx.datetime.Instant
import kotlin.time.DurationUnit
import kotlin.time.toDuration

class TimerState(val durationSecs: Int, val startDate: Instant?) {
    /**
     * Computed once on first access as startDate plus durationSecs; null when startDate is null.
     * For example, a start of 10:00:00 with 90 seconds gives 10:01:30.
     */
    val endDate: Instant? by lazy {
        startDate?.plus(durationSecs.toDuration(DurationUnit.SECONDS))
    }

    /**
     * Compares only durationSecs and startDate, since endDate follows from them.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TimerState) return false

        if (durationSecs != other.durationSecs) return false
        if (startDate != other.startDate) return false

        return true
    }

    /**
     * Uses the same two fields as equals, so equal timers hash alike.
     */
    override fun hashCode(): Int {
        var result = durationSecs.hashCode()
        result = 31 * result + (startDate?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "TimerState(durationSecs=$durationSecs, startDate=$startDate)"
    }
}
