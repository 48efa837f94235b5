/*
 * Emits into the collector either a single true-to-null pair or routine labels from the model,
 * depending on specialValue.
 */
package com.lornerel.rest.feature.remote.viewModel

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.mapLatest

internal suspend fun FlowCollector<Pair<Boolean, Any?>>.specialFlatMapLatest(
    model: FullPlayerViewModel,
    specialValue: Boolean,
) {
    val (specialFlow, alternateFlow) = with(model) {
        flowOf(true to null) to
                currentlyPlayingRoutineFlow.mapLatest {
                    routineLabelInfo(it)
                }
    }
    // Only the chosen flow is collected, and emitAll returns once that flow completes.
    emitAll(
        when (specialValue) {
            true -> specialFlow
            false -> alternateFlow
        }
    )
}
