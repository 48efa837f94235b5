package com.lornerel.rest.feature.remote.viewModel

import kotlinx.coroutines.flow.FlowCollector
import app.device.settings.ContentSelectionState

class FilterCollector(
    private val downstream: FlowCollector<ContentSelectionState>
) : FlowCollector<ContentSelectionState> {

    override suspend fun emit(value: ContentSelectionState) {
        // Only pass on selections that have both a color and a sound
        if (value.color != null && value.sound != null) {
            // Selections missing either value are dropped and never reach downstream as null.
            downstream.emit(value)
        }
    }
}
