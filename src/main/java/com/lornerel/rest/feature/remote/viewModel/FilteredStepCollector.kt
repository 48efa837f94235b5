package com.lornerel.rest.feature.remote.viewModel

import app.device.settings.ContentSelectionState
import kotlinx.coroutines.flow.FlowCollector

class FilteredStepCollector(
    private val collector: FlowCollector<ContentSelectionState>,
) : FlowCollector<ContentSelectionState> {
    /**
     * Incomplete selections are dropped silently and are never forwarded downstream as nulls.
     */
    override suspend fun emit(value: ContentSelectionState) {
        // Forward only selections where both color and sound are set.
        value.takeIf { it.color != null && it.sound != null }?.also { collector.emit(it) }
    }
}
