package com.lornerel.rest

import com.lornerel.rest.domain.usecase.LogRoutineSaved
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Each constructor argument is resolved from the scope by its declared type; definition parameters
 * are ignored.
 */
val LogRoutineSavedFactory = { koinScope: Scope, _: DefinitionParameters ->
    LogRoutineSaved(
        koinScope.get(),
        koinScope.get()
    )
}
