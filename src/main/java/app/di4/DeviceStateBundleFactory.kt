/*
 * Builds ConnectToHeadphones from eight dependencies fetched from the Koin scope by explicit type.
 * Passed parameters are ignored, and all lookups finish before the constructor runs.
 */
package app.di4

import app.api.DeviceEventRepository
import app.common.ResettableScope
import app.device3.FlowExecutor
import app.device3.ScopeRunner
import app.routine4.CommandFlowSource
import app.routine4.IoTDevice
import app.tracking.AnalyticsTracker
import co.vallenor.rest.domain.device.state.DeviceState
import headphones.ConnectToHeadphones
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal val DeviceStateBundleFactory: Function2<Scope, ParametersHolder, ConnectToHeadphones> = lambda@{ scope, _ ->
    val scopeRunner = scope.get<ScopeRunner>()
    val commandFlowSource = scope.get<CommandFlowSource>()
    val resettableScope = scope.get<ResettableScope>()
    val deviceState = scope.get<DeviceState>()
    val ioTDevice = scope.get<IoTDevice>()
    val analyticsTracker = scope.get<AnalyticsTracker>()
    val flowExecutor = scope.get<FlowExecutor>()
    val deviceEventRepository = scope.get<DeviceEventRepository>()
    // The constructor takes resettableScope before commandFlowSource, and flowExecutor before
    // analyticsTracker, which differs from the lookup order above. Arguments are positional, so
    // keep each value in its slot. A missing definition for any of these types makes its get throw
    // before construction starts.
    ConnectToHeadphones(
        scopeRunner,
        resettableScope,
        commandFlowSource,
        deviceState,
        ioTDevice,
        flowExecutor,
        analyticsTracker,
        deviceEventRepository,
    )
}
