/*
 * Forwards each emitted beacon state downstream as only its stayInBedColorId, which may be null;
 * all other fields are discarded.
 */
package com.lornerel.rest.feature.remote.viewModel

import co.vallenor.rest.domain.model.ContentId
import kotlinx.coroutines.flow.FlowCollector

internal class MapCollector(private val downstream: FlowCollector<ContentId?>) : FlowCollector<InternalEditedBeaconState> {
    override suspend fun emit(value: InternalEditedBeaconState) {
        downstream.emit(value.stayInBedColorId)
    }
}
