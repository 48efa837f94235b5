/*
 * Creates StopDeviceTimer from five scope lookups, including the product, its current DeviceState
 * and the command and timing helpers, and reads no parameters.
 */
package app.di4

import app.content.playback.StopDeviceTimer
import app.device3.TimedExecutor
import app.routine4.CommandFlowSource
import app.tracking.AnalyticsTracker
import co.vallenor.rest.domain.Product
import co.vallenor.rest.domain.device.state.DeviceState
import kotlin.jvm.internal.Lambda
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object StopDeviceTimerDefinition: Lambda<StopDeviceTimer>(2), Function2<Scope, ParametersHolder, StopDeviceTimer> {
    public override fun invoke(scope: Scope, parameters: ParametersHolder): StopDeviceTimer {
        val product = scope.get<Product>()
        val analyticsTracker = scope.get<AnalyticsTracker>()
        val deviceState = scope.get<DeviceState>()
        val commandFlowSource = scope.get<CommandFlowSource>()
        val timedExecutor = scope.get<TimedExecutor>()
        // Constructor order differs from lookup order. CommandFlowSource moves up to second place,
        // ahead of AnalyticsTracker and DeviceState, and TimedExecutor stays last.
        return StopDeviceTimer(product, commandFlowSource, analyticsTracker, deviceState, timedExecutor)
    }
}
