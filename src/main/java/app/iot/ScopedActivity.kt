package app.iot

import app.di2.IoTDeviceScope
import app.routine4.IoTDevice
import com.lornerel.rest.base.RHBActivity

/**
 * A screen that works on one device: subclasses give the device (usually read from the launching
 * intent) and its Koin scope, from which their device-bound view models are resolved.
 */
abstract class ScopedActivity : RHBActivity() {
    abstract val deviceRepository: IoTDevice
    abstract val deviceComponent: IoTDeviceScope
}
