/*
 * Passes a ContentSelectionState downstream only when both its color and sound are non-null; any
 * other value is dropped without notice.
 */
package com.lornerel.rest.feature.remote.viewModel

import app.device.settings.ContentSelectionState
import kotlinx.coroutines.flow.FlowCollector

public class FilterCollector(private val downstream: FlowCollector<ContentSelectionState>) : FlowCollector<ContentSelectionState> {
    override suspend fun emit(value: ContentSelectionState) {
        if (value.color != null && value.sound != null) {
            downstream.emit(value)
        }
    }
}
