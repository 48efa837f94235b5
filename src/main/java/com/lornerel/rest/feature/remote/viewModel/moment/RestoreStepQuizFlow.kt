/*
 * Wraps a flow of pending one-time event lists as a Boolean flow; each collect subscribes to the
 * source anew and hands every list to RestoreStepQuizCollector.
 */
package com.lornerel.rest.feature.remote.viewModel.moment

import co.vallenor.rest.domain.model.PendingOneTimeEvent
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class RestoreStepQuizFlow(
    private val oneTimeEventsFlow: Flow<List<PendingOneTimeEvent>>
) : Flow<Boolean> {

    override suspend fun collect(collector: FlowCollector<Boolean>) {
        oneTimeEventsFlow.collect(collector = RestoreStepQuizCollector(collector))
    }

}
