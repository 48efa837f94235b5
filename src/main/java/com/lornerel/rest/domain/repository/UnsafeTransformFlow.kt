/*
 * Flow wrapper that collects its source by handing each downstream collector to an
 * UnsafeTransformCollector, with unchecked-cast warnings suppressed on the class.
 */
package com.lornerel.rest.domain.repository

import co.vallenor.android.state.Resource
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

@Suppress("UNCHECKED_CAST")
class UnsafeTransformFlow<T>(private val source: Flow<Resource<T>>) : Flow<Resource<T>> {
  override suspend fun collect(collector: FlowCollector<Resource<T>>) =
    source.collect(UnsafeTransformCollector(collector))
}
