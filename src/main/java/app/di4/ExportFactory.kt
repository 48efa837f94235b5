/*
 * Builds ForgetHeadphones from three scope lookups. Each untyped get infers its type from the
 * constructor parameter it fills.
 */
package app.di4

import headphones.ForgetHeadphones
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal val ExportFactory: Function2<Scope, ParametersHolder, ForgetHeadphones> = lambda@{ scope, _ ->
    ForgetHeadphones(
        scope.get(),
        scope.get(),
        scope.get(),
    )
}
