package com.lornerel.rest.feature.edit.support

import com.lornerel.rest.feature.remote.viewModel.EditCueSupport

import co.vallenor.rest.domain.model.ContentId
import kotlinx.coroutines.flow.FlowCollector

/** Forwards the selected sound content id into the downstream sound-carousel flow. */
internal class SoundAndColorCarouselSoundIdCollector(private val downstream: FlowCollector<ContentId?>) : FlowCollector<Any?> {
    /**
     * A null state emits a null id; a non-null value of any other type throws ClassCastException.
     */
    override suspend fun emit(value: Any?) {
        downstream.emit((value as EditCueSupport.InternalEditedCueState?)?.soundId)
    }
}
