/*
 * Builds EditRoutineLogger from one scope lookup, whose type is inferred from the constructor
 * parameter.
 */
package app.di4

import app.analytics.EditRoutineLogger
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal val ThermostatFactory: Function2<Scope, ParametersHolder, EditRoutineLogger> = lambda@{ scope, _ ->
    EditRoutineLogger(
        scope.get(),
    )
}
