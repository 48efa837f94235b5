/*
 * Flow wrapper whose collect runs the upstream flow through a FilterCollector wrapping the given
 * collector, so each emission goes through that collector first.
 */
package com.lornerel.rest.feature.remote.viewModel

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import app.device.settings.ContentSelectionState

class FilterFlow(
    private val upstream: Flow<ContentSelectionState>
) : Flow<ContentSelectionState> {
    override suspend fun collect(collector: FlowCollector<ContentSelectionState>) {
        upstream.collect(FilterCollector(collector))
    }
}
