/*
 * Creates IoTReconnectSupport from six unqualified scope lookups: the device connection, the
 * IoTDevice, the device state store, the auto-connect helper, a coroutine scope and the network
 * state repository.
 */
package app.di2

import app.common.DefaultCoroutineScope
import autoconnect.AutoConnectHelper
import co.vallenor.rest.domain.device.state.DeviceStateStore
import app.device3.DeviceConnection
import app.iot.IoTReconnectSupport
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import app.routine4.IoTDevice
import network.NetworkStateRepository

/**
 * ScopedDeviceSetupDefinition and ScopedDeviceViewModelDefinition both ask the scope for an
 * IoTReconnectSupport, and this definition needs an IoTDevice in the same scope. Lookups run in
 * argument order, so a missing DeviceConnection throws before IoTDevice is tried.
 */
internal object ScopedDeviceStateDefinition : Function2<Scope, ParametersHolder, IoTReconnectSupport> {
    /**
     * session comes from scope.get<DefaultCoroutineScope>(). All the other dependencies are unqualified scope
     * lookups.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): IoTReconnectSupport =
            IoTReconnectSupport(
                    iotClient = scope.get(DeviceConnection::class, null, null) as DeviceConnection,
                    ioTDevice = scope.get(IoTDevice::class, null, null) as IoTDevice,
                    appStateEmitter = scope.get(DeviceStateStore::class, null, null) as DeviceStateStore,
                    autoConnectHelper = scope.get(AutoConnectHelper::class, null, null) as AutoConnectHelper,
                    coroutineScope = scope.get<DefaultCoroutineScope>(),
                    networkStateRepository = scope.get(NetworkStateRepository::class, null, null) as NetworkStateRepository,
            )
}
