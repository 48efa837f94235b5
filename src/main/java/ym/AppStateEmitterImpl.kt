/*
 * Tracks timestamped events in a state flow and publishes them as AppState, ordered by creation
 * time, with repeated equal states skipped. clearEvents adds an event and starts a per-event job
 * in appScope that removes it after a delay. addEvent cancels that job and removes the event at
 * once, while removeEvent only cancels the job.
 */
package ym

import co.vallenor.rest.domain.device.state.AppState
import co.vallenor.rest.domain.device.state.DeviceStateStore
import co.vallenor.rest.domain.device.state.Timestamped
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import logging.Logger
import kotlin.time.Duration.Companion.seconds

class AppStateEmitterImpl(private val appScope: CoroutineScope) : DeviceStateStore {
    /**
     * Because this is a set, submitting an equal event again adds no duplicate; it only restarts
     * its removal timer.
     */
    private val events = MutableStateFlow(setOf<Timestamped>())
    private val pendingJobs = mutableMapOf<Timestamped, Job>()

    override val appState: Flow<AppState> =
        AppStateFlow(events).distinctUntilChanged()

    /**
     * Drops the pending job of the [event] and removes the [event] from the [events].
     */
    private fun removeEventFromState(event: Timestamped) {
        pendingJobs.remove(event)
        events.update { it - event }
    }

    override fun addEvent(event: Timestamped) {
        // The also block runs even when no job was pending, since the safe call then yields null,
        // so the event is removed from the set either way.
        pendingJobs
            .remove(event)
            ?.cancel()
            .also { removeEventFromState(event) }
    }

    override fun removeEvent(event: Timestamped) {
        pendingJobs.remove(event)?.cancel()
    }

    override fun clearEvents(event: Timestamped) {
        // Cancelling any earlier job first stops a stale timer from dropping a resubmitted event
        // before its fresh delay ends.
        pendingJobs.remove(event)?.cancel()
        // The submitted event is dropped again after three seconds
        pendingJobs[event] = appScope.launch {
            delay(3.seconds)
            removeEventFromState(event)
        }
        events.update { it + event }
        Logger.log { "Submitted AppStateEvent: $event" }
    }
}

private class AppStateFlow(
    private val source: StateFlow<Set<Timestamped>>,
) : Flow<AppState> {
    override suspend fun collect(collector: FlowCollector<AppState>) {
        source.collect(AppStateMapCollector(collector))
    }

    private class AppStateMapCollector(
        private val collector: FlowCollector<AppState>,
    ) : FlowCollector<Set<Timestamped>> {
        override suspend fun emit(value: Set<Timestamped>) {
            // The set is copied into a list ordered oldest first by createdTime; because
            // sortedWith is stable, equal times keep the set's iteration order.
            collector.emit(AppState(value.sortedWith(AppStateEventComparator())))
        }
    }
}

private class AppStateEventComparator : Comparator<Timestamped> {
    override fun compare(
        a: Timestamped,
        b: Timestamped,
    ) = compareValues(a.createdTime, b.createdTime)
}
