/*
 * Koin definition that builds ReorderScheduledRoutines from two dependencies resolved by type from
 * the calling scope.
 */
package com.lornerel.rest

import com.lornerel.rest.domain.usecase.obvalor.ReorderScheduledRoutines
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

val ReorderScheduledRoutinesFactory = { koinScope: Scope, _: ParametersHolder ->
    ReorderScheduledRoutines(
        koinScope.get(),
        koinScope.get()
    )
}
