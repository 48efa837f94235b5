/*
 * Filters content selection states by wrapping the downstream collector in SpecialFilterCollector,
 * which forwards only states with both content and content id set.
 */
package com.lornerel.rest.feature.edit.support

import app.device.settings.ContentSelectionState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class SpecialFilterFlow(private val source: Flow<ContentSelectionState>) : Flow<ContentSelectionState> {
    override suspend fun collect(collector: FlowCollector<ContentSelectionState>) =
        source.collect(SpecialFilterCollector(collector))
}
