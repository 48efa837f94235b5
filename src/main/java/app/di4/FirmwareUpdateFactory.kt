/*
 * Builds GetCueContentChoices from one scope lookup typed by its constructor parameter. Passed
 * parameters are ignored.
 */
package app.di4

import app.content.usecase.GetCueContentChoices
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal val FirmwareUpdateFactory: Function2<Scope, ParametersHolder, GetCueContentChoices> = lambda@{ scope, _ ->
    GetCueContentChoices(
        scope.get(),
    )
}
