/*
 * Supplies GetPendingOneTimeEvents, which is built from the scope's IoTDevice and
 * DeviceEventRepository.
 */
package app.di4

import app.api.DeviceEventRepository
import app.events.GetPendingOneTimeEvents
import app.routine4.IoTDevice
import kotlin.jvm.internal.Lambda
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object GetPendingOneTimeEventsDefinition: Lambda<GetPendingOneTimeEvents>(2), Function2<Scope, ParametersHolder, GetPendingOneTimeEvents> {
    public override fun invoke(scope: Scope, parameters: ParametersHolder): GetPendingOneTimeEvents {
        val ioTDevice = scope.get<IoTDevice>()
        // The device comes first and the event repository second. Both must be resolvable in this
        // scope or construction fails.
        return GetPendingOneTimeEvents(ioTDevice, scope.get<DeviceEventRepository>())
    }
}
