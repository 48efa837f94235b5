/*
 * Maps each pending-event list from upstream to one Boolean by collecting upstream through
 * RestoreQuizCollector, so each upstream list yields one downstream value.
 */
package com.lornerel.rest.feature.remote.viewModel.moment

import co.vallenor.rest.domain.model.PendingOneTimeEvent
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class RestoreQuizFlow(private val upstream: Flow<List<PendingOneTimeEvent>>) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect(
            RestoreQuizCollector(collector)
        )
    }
}
