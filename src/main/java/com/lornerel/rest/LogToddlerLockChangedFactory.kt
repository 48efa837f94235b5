/*
 * Koin definition that builds LogToddlerLockChanged, resolving both of its constructor arguments
 * by type from the calling scope.
 */
package com.lornerel.rest

import com.lornerel.rest.domain.usecase.LogToddlerLockChanged
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

val LogToddlerLockChangedFactory = { koinScope: Scope, _: ParametersHolder ->
    LogToddlerLockChanged(
        koinScope.get(),
        koinScope.get()
    )
}
