/*
 * Wraps an upstream selection flow; each collect call collects upstream through a FilterCollector,
 * so only selections with both color and sound set reach the collector.
 */
package com.lornerel.rest.feature.remote.viewModel

import app.device.settings.ContentSelectionState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

public class FilteredFlow(private val upstream: Flow<ContentSelectionState>) : Flow<ContentSelectionState> {

    override suspend fun collect(collector: FlowCollector<ContentSelectionState>) {
        upstream.collect(FilterCollector(collector))
    }
}
