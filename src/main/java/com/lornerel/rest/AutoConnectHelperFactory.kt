/*
 * Koin definition that builds an AutoConnectHelper by resolving each of its eight constructor
 * arguments by type from the calling scope.
 */
package com.lornerel.rest

import com.lornerel.rest.feature.autoConnect.AutoConnectHelper
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

val AutoConnectHelperFactory = { koinScope: Scope, _: ParametersHolder ->
    AutoConnectHelper(
        koinScope.get(),
        koinScope.get(),
        koinScope.get(),
        koinScope.get(),
        koinScope.get(),
        koinScope.get(),
        koinScope.get(),
        koinScope.get()
    )
}
