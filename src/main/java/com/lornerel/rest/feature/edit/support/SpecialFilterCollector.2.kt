package com.lornerel.rest.feature.edit.support

import app.device.settings.ContentSelectionState
import kotlinx.coroutines.flow.FlowCollector

// Passes on only states that have both content and content id set.
class SpecialFilterCollector<T>(private val collector: FlowCollector<T>) : FlowCollector<T> {
    /**
     * T is generic, but the cast throws for anything other than ContentSelectionState. The same
     * value object is forwarded.
     */
    override suspend fun emit(value: T) =
        (value as ContentSelectionState).let {
            if (it.content != null && it.contentId != null) {
                collector.emit(value)
            }
        }
}
