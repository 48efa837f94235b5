/*
 * A Flow whose collect hands every upstream PlayNext to a PassThroughPlayNextCollector wrapped
 * around the caller's collector, starting a new upstream collection each time.
 */
package com.lornerel.lib.connectivity.iot.device

import com.lornerel.lib.domain.protocol.shadow.evvaVik.PlayNext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class PassThroughPlayNextFlow(
    private val upstream: Flow<PlayNext>,
) : Flow<PlayNext> {

    override suspend fun collect(collector: FlowCollector<PlayNext>) {
        upstream.collect(
            PassThroughPlayNextCollector(collector)
        )
    }
}
