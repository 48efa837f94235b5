/*
 * Each request gets a new coroutine scope on the default dispatcher, whose supervisor job keeps
 * one failing child from cancelling its siblings.
 */
package com.lornerel.rest

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object CoroutineScopeFactory : (Scope, ParametersHolder) -> CoroutineScope {
    override fun invoke(scope: Scope, parameters: ParametersHolder): CoroutineScope =
            CoroutineScope(Dispatchers.Default + SupervisorJob())
}
