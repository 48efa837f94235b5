package com.lornerel.rest

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object CoroutineScopeFactory : (Scope, DefinitionParameters) -> CoroutineScope {
    /**
     * SupervisorJob keeps one failed child from cancelling its siblings; each call builds a
     * separate scope.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): CoroutineScope =
            CoroutineScope(Dispatchers.Default + SupervisorJob())
}
