/*
 * Supplies ScopedIotDeviceBoundViewModel for Koin, resolving its five dependencies from the scope
 * without using caller parameters.
 */
package app.di2

import android.app.Application
import app.iot.IoTReconnectSupport
import connectivity.iot.NightlightDeviceManager
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import paywall2.GetSubscriberInfoWithOffering
import app.routine4.IoTDevice
import app.device.connectivity2.ScopedIotDeviceBoundViewModel

internal object ScopedDeviceSetupDefinition : Function2<Scope, ParametersHolder, ScopedIotDeviceBoundViewModel> {
    /**
     * The Application comes from an ordinary scope lookup of Application, not from
     * androidApplication(), so an Application definition must be resolvable from this scope.
     * NightlightDeviceManager is cast with a star projection, so any type argument is accepted.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): ScopedIotDeviceBoundViewModel = ScopedIotDeviceBoundViewModel(
            iotDevice = scope.get(IoTDevice::class, null, null) as IoTDevice,
            application = scope.get(Application::class, null, null) as Application,
            deviceManager = scope.get(NightlightDeviceManager::class, null, null) as NightlightDeviceManager<*>,
            getSubscriberInfo = scope.get(GetSubscriberInfoWithOffering::class, null, null) as GetSubscriberInfoWithOffering,
            ioTReconnectSupport = scope.get(IoTReconnectSupport::class, null, null) as IoTReconnectSupport
    )
}
