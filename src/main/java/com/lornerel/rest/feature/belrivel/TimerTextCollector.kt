/*
 * Formats countdown values in milliseconds into clock-style text for a downstream collector. A
 * value of exactly zero becomes null, so a finished countdown maps to no text.
 */
package com.lornerel.rest.feature.belrivel

import java.util.Locale
import kotlin.time.Duration
import kotlin.time.Duration.Companion.hours
import kotlin.time.Duration.Companion.milliseconds
import kotlin.time.Duration.Companion.minutes
import kotlinx.coroutines.flow.FlowCollector

class TimerTextCollector(
    private val collector: FlowCollector<String?>
) : FlowCollector<Long> {
    override suspend fun emit(value: Long) {
        val text = if (value == 0L) null
        else {
            val timeElapsed: Duration = value.milliseconds
            val hours = timeElapsed.inWholeHours
            val minutes = (timeElapsed - hours.hours).inWholeMinutes
            val seconds = (timeElapsed - hours.hours - minutes.minutes).inWholeSeconds
            // The hours part is shown only when it is above zero. For example, 3,725,000 ms splits
            // into 1 h, 2 min and 5 s and formats as 01:02:05, while 125,000 ms formats as 02:05.
            if (hours > 0) String.format(Locale.getDefault(), "%02d:%02d:%02d", hours, minutes, seconds)
            else String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds)
        }
        collector.emit(text)
    }
}
