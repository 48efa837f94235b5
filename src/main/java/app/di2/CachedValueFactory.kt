package app.di2

import app.device3.ShadowDeviceFlow
import app.routine4.IoTDevice
import kotlinx.coroutines.runBlocking
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Provides a snapshot of the shadow device’s last known state.
 *
 * The device in [ShadowDeviceFlow]’s current state is directly returned.
 * If the shadow state machine holds no device yet,
 * it is obtained by blocking on [DeviceFetchCoroutine] for the device's MAC.
 */
internal object CachedValueFactory :
    (Scope, ParametersHolder) -> IoTDevice by ({ scope, _ ->
        val deviceMac = scope.getDeviceMac()

        /**
         * The MAC is resolved before the shadow lookup, so it is read even when a cached device is
         * returned and no fetch runs.
         */
        val shadowDevice = scope.get<ShadowDeviceFlow<*, *>>()
            .stateMachine
            .ioTDevice

        /**
         * runBlocking holds the calling thread until the fetch completes, so resolving this on the
         * main thread stalls it whenever no device is cached.
         */
        shadowDevice
            ?: runBlocking { with(DeviceFetchCoroutine(deviceMac)) { scope() } }
    })
