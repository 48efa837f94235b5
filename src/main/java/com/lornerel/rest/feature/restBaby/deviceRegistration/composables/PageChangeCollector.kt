/*
 * Adapts a plain callback into a FlowCollector so each emitted page index reaches it.
 */
package com.lornerel.rest.feature.restBaby.deviceRegistration.composables

import kotlinx.coroutines.flow.FlowCollector

internal class PageChangeCollector(private val onPageChanged: (Int) -> Unit) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        onPageChanged(value)
    }
}
