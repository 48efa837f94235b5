/*
 * Koin definition that builds LogRoutineSaved from two dependencies resolved by type from the
 * scope.
 */
package com.lornerel.rest

import com.lornerel.rest.domain.usecase.LogRoutineSaved
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

val LogRoutineSavedFactory = { koinScope: Scope, _: ParametersHolder ->
    LogRoutineSaved(
        koinScope.get(),
        koinScope.get()
    )
}
