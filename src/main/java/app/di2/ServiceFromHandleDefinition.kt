/*
 * Provides a TimedExecutor backed by WithLockByConnectionScopeImpl over the scope's
 * ShadowDeviceFlow.
 */
package app.di2

import app.device.connectivity2.WithLockByConnectionScopeImpl
import app.device3.ShadowDeviceFlow
import app.device3.TimedExecutor
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object ServiceFromHandleDefinition : (Scope, ParametersHolder) -> TimedExecutor {
    override fun invoke(scope: Scope, params: ParametersHolder): TimedExecutor {
        // Both type arguments are star projections, so the ShadowDeviceFlow binding is accepted
        // whatever it is parameterised with.
        return WithLockByConnectionScopeImpl(deviceManager = scope.get<ShadowDeviceFlow<*, *>>())
    }
}
