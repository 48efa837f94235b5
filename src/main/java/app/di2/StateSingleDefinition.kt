/*
 * Binds the device state store interface to AppStateEmitterImpl, which is built on the shared
 * application coroutine scope resolved from Koin.
 */
package app.di2

import app.common.DefaultCoroutineScope
import ym.AppStateEmitterImpl
import co.vallenor.rest.domain.device.state.DeviceStateStore
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object StateSingleDefinition : Function2<Scope, ParametersHolder, DeviceStateStore> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): DeviceStateStore {
        return AppStateEmitterImpl(scope.get<DefaultCoroutineScope>())
    }
}
