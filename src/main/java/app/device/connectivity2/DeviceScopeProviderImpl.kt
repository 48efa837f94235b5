/*
 * Implements DeviceScopeProvider around an IoTDeviceRepository and an IoTDeviceScopeRegistry, both
 * given through the constructor.
 */
package app.device.connectivity2

import app.api.IoTDeviceRepository
import app.iot.IoTDeviceScopeRegistry
import app.routine4.DeviceScopeProvider

class DeviceScopeProviderImpl(
    private val ioTDeviceFetcher: IoTDeviceRepository,
    private val deviceScopeRegistry: IoTDeviceScopeRegistry,
) : DeviceScopeProvider
