/*
 * Presents an upstream flow as one that emits only success values.
 */
package com.lornerel.rest.domain.repository

import co.vallenor.android.state.Resource
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class SuccessOnlyFlow(private val upstream: Flow<Resource<Unit>>) : Flow<Resource<Unit>> {
    override suspend fun collect(collector: FlowCollector<Resource<Unit>>) {
        // Each collect call collects upstream again, wrapping the caller's collector in a
        // SuccessOnlyCollector.
        upstream.collect(SuccessOnlyCollector(collector))
    }
}
