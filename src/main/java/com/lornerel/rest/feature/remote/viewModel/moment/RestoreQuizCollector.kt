/*
 * Sends true downstream when a pending-event list lacks the restore sunrise alarm quiz event, and
 * false when the list contains it.
 */
package com.lornerel.rest.feature.remote.viewModel.moment

import co.vallenor.rest.domain.model.PendingOneTimeEvent
import kotlinx.coroutines.flow.FlowCollector

internal class RestoreQuizCollector(private val collector: FlowCollector<Boolean>) : FlowCollector<List<PendingOneTimeEvent>> {
    override suspend fun emit(value: List<PendingOneTimeEvent>) {
        collector.emit(!value.contains(PendingOneTimeEvent.RESTORE_SUNRISE_ALARM_QUIZ))
    }
}
