package com.lornerel.rest

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object AppCoroutineScopeFactory : (Scope, DefinitionParameters) -> CoroutineScope {
    /**
     * Each call returns a new scope. SupervisorJob stops one failing child coroutine from
     * cancelling the others.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters) =
        CoroutineScope(Dispatchers.Default + SupervisorJob())

}
