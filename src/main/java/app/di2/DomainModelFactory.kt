/*
 * Assembles BuildInfo with type and environment resolved from the scope by their types, and debug
 * fixed at false.
 */
package app.di2

import co.vallenor.rest.domain.model.BuildInfo
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal val DomainModelFactory: (Scope, ParametersHolder) -> BuildInfo = { scope, _ ->
    BuildInfo(
        type = scope.get(),
        environment = scope.get(),
        debug = false
    )
}
