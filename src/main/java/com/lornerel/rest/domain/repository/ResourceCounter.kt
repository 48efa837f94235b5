/*
 * Counts emissions by incrementing the shared IntRef for every emitted resource, discarding the
 * value itself.
 */
package com.lornerel.rest.domain.repository

import co.vallenor.android.state.Resource
import com.lornerel.lib.domain.model.data.ObvaLor
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector

class ResourceCounter(private val foundCount: Ref.IntRef) : FlowCollector<Resource<List<ObvaLor>>> {

  override suspend fun emit(value: Resource<List<ObvaLor>>) {
    foundCount.element++
  }
}
