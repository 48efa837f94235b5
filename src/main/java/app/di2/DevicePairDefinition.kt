/*
 * Builds a DeviceStateFlow from the scope's nightlight device manager and its
 * ContextCoroutineScope, ignoring any parameters.
 */
package app.di2

import app.core.DeviceStateFlow
import app.common.ContextCoroutineScope
import connectivity.iot.NightlightDeviceManager
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object DevicePairDefinition : (Scope, ParametersHolder) -> DeviceStateFlow {
    override fun invoke(scope: Scope, params: ParametersHolder): DeviceStateFlow {
        return DeviceStateFlow(
            manager = scope.get<NightlightDeviceManager<*>>(),
            deviceScopedCoroutineScope = scope.get<ContextCoroutineScope>(),
        )
    }
}
