package com.lornerel.rest

import com.lornerel.rest.domain.usecase.obvalor.ReorderScheduledRoutines
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Both arguments resolve by type; any definition parameters passed are ignored.
 */
val ReorderScheduledRoutinesFactory = { koinScope: Scope, _: DefinitionParameters ->
    ReorderScheduledRoutines(
        koinScope.get(),
        koinScope.get()
    )
}
