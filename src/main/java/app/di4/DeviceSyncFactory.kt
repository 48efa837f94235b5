/*
 * Builds UpdateHeadphonesCalibration from four scope lookups. Each untyped get takes its type from
 * the constructor parameter in that position, and passed parameters are ignored.
 */
package app.di4

import headphones.UpdateHeadphonesCalibration
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal val DeviceSyncFactory: Function2<Scope, ParametersHolder, UpdateHeadphonesCalibration> = lambda@{ scope, _ ->
    UpdateHeadphonesCalibration(
        scope.get(),
        scope.get(),
        scope.get(),
        scope.get(),
    )
}
