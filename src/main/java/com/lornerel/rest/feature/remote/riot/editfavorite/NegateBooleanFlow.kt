/*
 * Wraps a Boolean flow so each collection yields the negation of every source value, routed
 * through NegateBooleanCollector on each collect call.
 */
package com.lornerel.rest.feature.remote.riot.editfavorite

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class NegateBooleanFlow(
    private val source: Flow<Boolean>
) : Flow<Boolean> {

    override suspend fun collect(collector: FlowCollector<Boolean>) {
        source.collect(NegateBooleanCollector(collector))
    }
}
