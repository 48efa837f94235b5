/*
 * Passes the inverse of every received Boolean on to the wrapped collector, so true arrives as
 * false.
 */
package com.lornerel.rest.feature.remote.riot.editfavorite

import kotlinx.coroutines.flow.FlowCollector

class NegateBooleanCollector(
    private val collector: FlowCollector<Boolean>
) : FlowCollector<Boolean> {

    override suspend fun emit(value: Boolean) {
        collector.emit(!value)
    }
}
