/*
 * Keeps the set of active app-state events and publishes it as snapshots ordered by priority.
 * Submitting an event adds it to the shared set and starts a three-second timer that removes it
 * again. The jobs map holds one timer per event, so resubmitting an event restarts its countdown.
 * Dismissing removes an event at once, while cancelling only stops its timer.
 */
package com.lornerel.rest.domain.device.superIot

import co.vallenor.rest.domain.device.state.AppStateEmitter
import co.vallenor.rest.domain.device.state.AppStateEvent
import co.vallenor.rest.domain.device.state.AppStateSnapshot
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import logging.Logger

class AppStateEmitterImpl(private val appScope: CoroutineScope) : AppStateEmitter {

  private val eventsState = MutableStateFlow<Set<AppStateEvent>>(setOf())
  private val jobs = mutableMapOf<AppStateEvent, Job>()
  /**
   * Equal consecutive snapshots are dropped, so resubmitting an event already in the set emits
   * nothing new.
   */
  override val stateFlow: Flow<AppStateSnapshot> =
    eventsState
      .map { events ->
        AppStateSnapshot(events.sortedWith(EventComparator()))
      }
      .distinctUntilChanged()

  private fun removeEvent(event: AppStateEvent) {
    jobs.remove(event)
    eventsState.update { it - event }
  }

  override fun dismissEvent(event: AppStateEvent) {
    jobs.remove(event)?.cancel()
    removeEvent(event)
  }

  override fun cancelEvent(event: AppStateEvent) {
    jobs.remove(event)?.cancel()
  }

  override fun submitEvent(event: AppStateEvent) {
    jobs.remove(event)?.cancel()
    // The event expires on its own after a short delay.
    val job = appScope.launch {
      delay(3.seconds)
      removeEvent(event)
    }
    jobs[event] = job
    eventsState.update { it + event }
    Logger.d { "Submitted AppStateEvent: $event" }
  }

  private class EventComparator : Comparator<AppStateEvent> {
    override fun compare(a: AppStateEvent, b: AppStateEvent): Int {
      // The order is ascending, so an event with priority 1 comes before one with priority 2;
      // sortedWith is stable, so equal priorities keep the set's order.
      return compareValues(a.priority, b.priority)
    }
  }
}
