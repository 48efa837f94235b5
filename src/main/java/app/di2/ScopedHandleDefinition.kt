/*
 * Exposes the NightlightDeviceManager's connectedDeviceState() wrapped in a
 * ConnectedDeviceStateFlow.
 */
package app.di2

import app.core.ConnectedDeviceStateFlow
import connectivity.iot.NightlightDeviceManager
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ScopedHandleDefinition : Function2<Scope, ParametersHolder, ConnectedDeviceStateFlow> {
    /**
     * connectedDeviceState() is called once per invoke, when the wrapper is created, and the
     * wrapper receives whatever that single call returned.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): ConnectedDeviceStateFlow = ConnectedDeviceStateFlow(
            (scope.get(NightlightDeviceManager::class, null, null) as NightlightDeviceManager<*>).connectedDeviceState()
    )
}
