/*
 * Builds UpdateMember from one scope lookup, typed by its constructor parameter.
 */
package app.di4

import usecase.UpdateMember
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal val SensorFactory: Function2<Scope, ParametersHolder, UpdateMember> = lambda@{ scope, _ ->
    UpdateMember(
        scope.get(),
    )
}
