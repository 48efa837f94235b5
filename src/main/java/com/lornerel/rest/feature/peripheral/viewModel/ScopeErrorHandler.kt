/*
 * Handles a failure in the scope flow by rethrowing it wrapped in an IllegalStateException,
 * emitting nothing.
 */
package com.lornerel.rest.feature.peripheral.viewModel

import kotlinx.coroutines.flow.FlowCollector
import org.koin.core.scope.Scope

class ScopeErrorHandler {
    suspend fun invoke(collector: FlowCollector<Scope>, cause: Throwable) {
        throw IllegalStateException("Couldn't get scope", cause)
    }
}
