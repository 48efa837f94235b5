/*
 * Koin definition that gives each call its own CoroutineScope on Dispatchers.Default, with a
 * SupervisorJob so one failed child leaves its siblings running.
 */
package com.lornerel.rest

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object AppCoroutineScopeFactory : (Scope, ParametersHolder) -> CoroutineScope {
    override fun invoke(scope: Scope, parameters: ParametersHolder) =
        CoroutineScope(Dispatchers.Default + SupervisorJob())

}
