/*
 * Builds the CyvoBexRemoteViewModel for a Koin definition, taking the device MAC from getDeviceMac
 * and every other constructor argument from the scope by explicit class. The ParametersHolder is
 * never read.
 */
package app.di2

import com.github.pellafen.amplify.tracking.Amplify
import android.app.Application
import app.api.DeviceRepository
import app.device.connectivity.CyvoBexDeviceManager
import app.iot.IoTReconnectSupport
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import cyvobex.remote.CyvoBexRemoteViewModel

internal object ApplicationDependentFactory :
    (Scope, ParametersHolder) -> CyvoBexRemoteViewModel {
    /**
     * A missing binding throws when this runs, not when the module loads. The DeviceRepository
     * binding fills the nightLightRepository argument.
     */
    override operator fun invoke(scope: Scope, params: ParametersHolder): CyvoBexRemoteViewModel =
        CyvoBexRemoteViewModel(
            macAddress = scope.getDeviceMac(),
            application = scope.get(Application::class),
            deviceManager = scope.get(CyvoBexDeviceManager::class),
            ioTReconnectSupport = scope.get(IoTReconnectSupport::class),
            amplify = scope.get(Amplify::class),
            nightLightRepository = scope.get(DeviceRepository::class)
        )
}
