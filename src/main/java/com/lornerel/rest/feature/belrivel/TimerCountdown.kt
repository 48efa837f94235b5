package com.lornerel.rest.feature.belrivel

import java.util.Date
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector

class TimerCountdown(
    private val endDate: Date
) : suspend (FlowCollector<Long>) -> Unit {
    override suspend fun invoke(collector: FlowCollector<Long>) {
        val endTime = endDate.time
        var remainingTime = (endTime - System.currentTimeMillis())
        // Emits the remaining milliseconds about once per second. An end date already in the past
        // emits only the final 0.
        while (remainingTime > 0) {
            collector.emit((endTime - System.currentTimeMillis()).coerceAtLeast(0L)) // Don't let it go negative
            delay(1000) // Update every 1 second
            remainingTime = (endTime - System.currentTimeMillis())
        }
        collector.emit(0L) // Final emission to indicate the countdown has finished
    }
}
