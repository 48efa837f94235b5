/*
 * Creates an RHBAWSIoTClient as the DeviceConnection from the shared DefaultCoroutineScope and one
 * more binding inferred from the constructor.
 */
package app.di2

import app.common.DefaultCoroutineScope
import app.device3.DeviceConnection
import app.iot.RHBAWSIoTClient
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal val DeviceConnectionFactory: (Scope, ParametersHolder) -> DeviceConnection = { scope, _ ->
    RHBAWSIoTClient(
        scope.get<DefaultCoroutineScope>(),
        scope.get()
    )
}
