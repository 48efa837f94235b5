/*
 * Builds GetEditKidRoutine from three scope lookups. Each untyped get infers its type from the
 * constructor parameter it fills.
 */
package app.di4

import app.content.usecase.GetEditKidRoutine
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal val PlaybackFactory: Function2<Scope, ParametersHolder, GetEditKidRoutine> = lambda@{ scope, _ ->
    GetEditKidRoutine(
        scope.get(),
        scope.get(),
        scope.get(),
    )
}
