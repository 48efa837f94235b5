/*
 * When collected, this flow collects its source through a SuccessFilterCollector, so its
 * collectors receive only successful resources.
 */
package com.lornerel.rest.domain.repository

import co.vallenor.android.state.Resource
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class SuccessFilterFlow<T>(private val source: Flow<Resource<T>>) : Flow<Resource<T>> {
  override suspend fun collect(collector: FlowCollector<Resource<T>>) =
    source.collect(SuccessFilterCollector(collector))
}
