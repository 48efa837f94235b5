/*
 * Flow collector that ignores each emitted resource's content and only increments the shared
 * IntRef, so callers can count emissions.
 */
package com.lornerel.rest.domain.repository

import co.vallenor.android.state.Resource
import com.lornerel.lib.domain.model.data.ObvaLor
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector

class DroppedResourceCounter(private val foundCount: Ref.IntRef) : FlowCollector<Resource<List<ObvaLor>>> {

  override suspend fun emit(value: Resource<List<ObvaLor>>) {
    foundCount.element++
  }
}
