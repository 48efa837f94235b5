/*
 * Builds ScanForHeadphones from two scope lookups, each typed by the constructor parameter it
 * fills.
 */
package app.di4

import headphones.ScanForHeadphones
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal val ScheduleFactory2: Function2<Scope, ParametersHolder, ScanForHeadphones> = lambda@{ scope, _ ->
    ScanForHeadphones(
        scope.get(),
        scope.get(),
    )
}
