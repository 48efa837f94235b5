/*
 * Contract for running a suspending block tagged with an analytics category, event and log level,
 * returning whatever the block returns.
 */
package app.device3

import app.routine4.AnalyticsEvent
import app.tracking.AnalyticsEvent.EventCategory
import app.tracking.AnalyticsEvent.EventLevel

interface FlowExecutor {
    /**
     * The defaults are INFO level, no step name, and alreadyStarted set to true.
     */
    suspend fun <R> executeSuspend(
        category: EventCategory,
        flowName: AnalyticsEvent,
        logLevel: EventLevel = EventLevel.INFO,
        step: String? = null,
        alreadyStarted : Boolean = true,
        block: suspend () -> R,
    ): R
}
