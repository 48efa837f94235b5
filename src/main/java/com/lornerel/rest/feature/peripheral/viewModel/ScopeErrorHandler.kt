package com.lornerel.rest.feature.peripheral.viewModel

import kotlinx.coroutines.flow.FlowCollector
import ks.b_2

class ScopeErrorHandler {
    suspend fun invoke(collector: FlowCollector<b_2>, cause: Throwable) {
        // This never emits. A failure while getting the scope is rethrown with its cause attached.
        throw IllegalStateException("Couldn't get scope", cause)
    }
}
