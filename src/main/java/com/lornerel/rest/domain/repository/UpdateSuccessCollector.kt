/*
 * Forwards only values whose isSuccess() is true to the wrapped collector and drops the rest,
 * filtering just as SuccessOnlyCollector does.
 */
package com.lornerel.rest.domain.repository

import co.vallenor.android.state.Resource
import kotlinx.coroutines.flow.FlowCollector

internal class UpdateSuccessCollector(private val collector: FlowCollector<Resource<Unit>>) :
    FlowCollector<Resource<Unit>> {

    override suspend fun emit(value: Resource<Unit>) {
        if (value.isSuccess()) collector.emit(value)
    }
}
