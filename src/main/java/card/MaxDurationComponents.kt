/*
 * Works out upper limits for hour and minute values from a maximum duration and the current
 * duration.
 */
package card

import kotlin.time.Duration
import util.toHoursAndMinutes

data class MaxDurationComponents(
    val hours: Int,
    val minutes: Int,
) {
    companion object {
        fun fromDuration(
            maxDuration: Duration,
            currentDuration: Duration,
        ): MaxDurationComponents {
            // An infinite maximum means there is no limit on the hours
            val calculatedMax = maxDuration.takeUnless { it == Duration.INFINITE }
            // With no limit, hours can go up to Int.MAX_VALUE and minutes to 59.
            val (maxHr, maxMin) = calculatedMax?.toHoursAndMinutes() ?: (Int.MAX_VALUE to 59)
            val currentHr = currentDuration.inWholeHours

            // Minutes are capped only once current hours reach the maximum: if the max splits into
            // 2 hours and 30 minutes, a current 2h gives 30 and a current 1h gives 59.
            val availableMin = if (currentHr >= maxHr) maxMin else 59

            return MaxDurationComponents(
                hours = maxHr,
                minutes = availableMin,
            )
        }
    }
}
