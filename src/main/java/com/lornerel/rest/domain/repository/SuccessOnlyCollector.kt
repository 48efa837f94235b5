/*
 * Sits in front of a downstream collector and forwards only values whose isSuccess() is true,
 * silently dropping every other value.
 */
package com.lornerel.rest.domain.repository

import co.vallenor.android.state.Resource
import kotlinx.coroutines.flow.FlowCollector

internal class SuccessOnlyCollector(private val collector: FlowCollector<Resource<Unit>>) :
    FlowCollector<Resource<Unit>> {

    override suspend fun emit(value: Resource<Unit>) {
        if (value.isSuccess()) collector.emit(value)
    }
}
