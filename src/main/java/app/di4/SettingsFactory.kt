/*
 * Builds SaveAlreVia from three scope lookups, each typed by the constructor parameter it fills.
 */
package app.di4

import app.alrevia.SaveAlreVia
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal val SettingsFactory: Function2<Scope, ParametersHolder, SaveAlreVia> = lambda@{ scope, _ ->
    SaveAlreVia(
        scope.get(),
        scope.get(),
        scope.get(),
    )
}
