/*
 * Builds a StartDeviceTimer from four dependencies, each fetched from the Koin scope by explicit
 * type. Any passed parameters are ignored.
 */
package app.di4

import app.content.playback.StartDeviceTimer
import app.device3.TimedExecutor
import app.routine4.CommandFlowSource
import app.tracking.AnalyticsTracker
import co.vallenor.rest.domain.Product
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal val AccountSessionFactory: Function2<Scope, ParametersHolder, StartDeviceTimer> = lambda@{ scope, _ ->
    val commandFlowSource = scope.get<CommandFlowSource>()
    val product = scope.get<Product>()
    val analyticsTracker = scope.get<AnalyticsTracker>()
    val timedExecutor = scope.get<TimedExecutor>()
    // Lookups fetch commandFlowSource first, but the constructor takes product first. Arguments
    // are positional, so keep each value in its slot.
    StartDeviceTimer(
        product,
        commandFlowSource,
        analyticsTracker,
        timedExecutor,
    )
}
