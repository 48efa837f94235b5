/*
 * Decorator around a downstream collector: each emit checks isSuccess() and silently drops other
 * resource states, so the wrapped collector sees a filtered stream.
 */
package com.lornerel.rest.domain.repository

import co.vallenor.android.state.Resource
import kotlinx.coroutines.flow.FlowCollector

class SuccessFilterCollector<T>(private val collector: FlowCollector<Resource<T>>) : FlowCollector<Resource<T>> {

  override suspend fun emit(value: Resource<T>) {
    // Only successful resources are passed on
    if (value.isSuccess()) {
      collector.emit(value)
    }
  }
}
