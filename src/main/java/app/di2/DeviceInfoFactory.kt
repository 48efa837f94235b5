/*
 * Creates an OnDeviceConnectionEventHandler whose deviceStateEmitter is the scope's DeviceState
 * and whose appStateEmitter is its DeviceStateStore. The explicit type arguments fix the lookup
 * keys, and caller parameters are ignored.
 */
package app.di2

import app.device.connectivity.OnDeviceConnectionEventHandler
import co.vallenor.rest.domain.device.state.DeviceState
import co.vallenor.rest.domain.device.state.DeviceStateStore
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object DeviceInfoFactory :
    (Scope, ParametersHolder) -> OnDeviceConnectionEventHandler by ({ scope, _ ->
        OnDeviceConnectionEventHandler(
            deviceStateEmitter = scope.get<DeviceState>(),
            appStateEmitter = scope.get<DeviceStateStore>()
        )
    })
