/*
 * Koin definition that builds DisconnectWhenBackgrounded from two dependencies resolved by type
 * from the scope; parameters are ignored.
 */
package com.lornerel.rest

import com.lornerel.rest.connectivity.DisconnectWhenBackgrounded
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

val DisconnectWhenBackgroundedFactory = { koinScope: Scope, _: ParametersHolder ->
    DisconnectWhenBackgrounded(
        koinScope.get(),
        koinScope.get()
    )
}
