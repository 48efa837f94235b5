/*
 * Converts a timer state into its end Date. It returns null when no time remains or when the end
 * instant is not later than the current system clock time.
 */
package com.lornerel.rest.feature.belrivel

import co.vallenor.rest.domain.device.state.TimerState
import co.vallenor.util.kotlin.InstantConverter
import java.util.Date
import kotlinx.datetime.Clock

class TimerEndDateMapper : suspend (TimerState) -> Date? {
    override suspend fun invoke(state: TimerState): Date? {
        return state
            .takeIf { it.remainingTime() > 0 }
            ?.endTime()
            ?.takeIf { it > Clock.System.now() }
            ?.let { InstantConverter.toDate(it) }
    }
}
