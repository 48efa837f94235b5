/*
 * Exposes an upstream beacon-state flow as a flow of stayInBedColorId values by collecting
 * upstream through a new MapCollector on each collect call.
 */
package com.lornerel.rest.feature.remote.viewModel

import co.vallenor.rest.domain.model.ContentId
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class MappedFlow(private val upstream: Flow<InternalEditedBeaconState>) : Flow<ContentId?> {
    override suspend fun collect(collector: FlowCollector<ContentId?>) {
        upstream.collect(MapCollector(collector))
    }
}
