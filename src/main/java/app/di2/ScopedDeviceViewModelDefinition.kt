/*
 * Builds RenameDeviceViewModel for Koin. Eight dependencies come from unqualified scope lookups,
 * and the device MAC comes from the getDeviceMac() extension on the scope.
 */
package app.di2

import android.app.Application
import app.api.DeviceRepository
import app.connectivity.ConnectToIoTDeviceUseCase
import app.device3.DeviceConnection
import app.deviceregistration.RenameDeviceViewModel
import app.events.GetPendingOneTimeEvents
import app.iot.IoTReconnectSupport
import connectivity.iot.NightlightDeviceManager
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import paywall2.GetSubscriberInfo

internal object ScopedDeviceViewModelDefinition : Function2<Scope, ParametersHolder, RenameDeviceViewModel> {
    /**
     * macAddress is resolved fourth, after DeviceConnection, Application and
     * NightlightDeviceManager, so those lookups have already run if getDeviceMac() fails.
     * Application is an ordinary scope lookup, not androidApplication(), and IoTReconnectSupport
     * is taken from the scope rather than built here. Caller parameters are not read.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): RenameDeviceViewModel = RenameDeviceViewModel(
            iotClient = scope.get(DeviceConnection::class, null, null) as DeviceConnection,
            application = scope.get(Application::class, null, null) as Application,
            deviceManager = scope.get(NightlightDeviceManager::class, null, null) as NightlightDeviceManager<*>,
            macAddress = scope.getDeviceMac(),
            getSubscriberInfo = scope.get(GetSubscriberInfo::class, null, null) as GetSubscriberInfo,
            iotReconnectSupport = scope.get(IoTReconnectSupport::class, null, null) as IoTReconnectSupport,
            nightlightRepository = scope.get(DeviceRepository::class, null, null) as DeviceRepository,
            getPendingOneTimeEvents = scope.get(GetPendingOneTimeEvents::class, null, null) as GetPendingOneTimeEvents,
            connectToIoTDeviceUseCase = scope.get(ConnectToIoTDeviceUseCase::class, null, null) as ConnectToIoTDeviceUseCase,
    )
}
