/*
 * Filters an upstream string flow, passing on only values equal to the given data version and
 * dropping all others.
 */
package com.lornerel.rest.domain.repository

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

private class MatchingVersionFlow(private val upstream: Flow<String>, private val dataVersion: String) : Flow<String> {
    override suspend fun collect(collector: FlowCollector<String>) {
        upstream.collect { value -> if (value == dataVersion) collector.emit(value) }
    }
}
