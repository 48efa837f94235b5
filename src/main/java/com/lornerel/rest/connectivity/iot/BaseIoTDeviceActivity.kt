package com.lornerel.rest.connectivity.iot

import com.lornerel.lib.di.DeviceScope
import com.lornerel.lib.domain.model.iot.IoTDevice
import com.lornerel.rest.base.RHBActivity

/**
 * A screen bound to one device: subclasses give the device (usually from the launching intent) and
 * its Koin scope, which the screen's composables and view models resolve from.
 */
abstract class BaseIoTDeviceActivity : RHBActivity() {
    abstract val iotDevice: IoTDevice
    abstract val deviceScope: DeviceScope
}
