package com.lornerel.rest.feature.remote.viewModel.moment

import app.routine.Routine2
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf

internal suspend fun UnwindMoment.flatMapLatestGradients(
    collector: FlowCollector<Gradients?>,
    items: List<Any>
) {
    // Any Routine after the first in the list does not affect gradients.
    val routine = items.filterIsInstance<Routine2>().firstOrNull()
    // Falls back to a single null when there is no routine or no gradients flow for it
    val flow = routine?.let { gradients.forRoutines(listOf(it)) } ?: flowOf(null)
    // flowOf(null) completes after its single emission, ending this call.
    collector.emitAll(flow)
}
