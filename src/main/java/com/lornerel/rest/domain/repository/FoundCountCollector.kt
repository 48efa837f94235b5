/*
 * Counts every emitted value, whatever its content, by incrementing a shared integer reference
 * that the owner reads.
 */
package com.lornerel.rest.domain.repository

import co.vallenor.android.state.Resource
import kotlinx.coroutines.flow.FlowCollector
import kotlin.jvm.internal.Ref

internal class FoundCountCollector(private val foundCount: Ref.IntRef) : FlowCollector<Resource<Unit>> {
    override suspend fun emit(value: Resource<Unit>) {
        foundCount.element++
    }
}
