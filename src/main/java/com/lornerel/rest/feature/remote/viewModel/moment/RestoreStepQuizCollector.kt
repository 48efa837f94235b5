/*
 * Maps each list of pending one-time events to true when the restore unwind step quiz event is
 * absent, so an empty list gives true.
 */
package com.lornerel.rest.feature.remote.viewModel.moment

import co.vallenor.rest.domain.model.PendingOneTimeEvent
import kotlinx.coroutines.flow.FlowCollector

class RestoreStepQuizCollector(
    private val downstream: FlowCollector<Boolean>
) : FlowCollector<List<PendingOneTimeEvent>> {

    override suspend fun emit(value: List<PendingOneTimeEvent>) {
        downstream.emit(
            value = !value.contains(PendingOneTimeEvent.RESTORE_UNWIND_STEP_QUIZ)
        )
    }
}
