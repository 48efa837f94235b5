/*
 * Implements DeviceManagerProvider around a single ShadowDeviceFlow given through the constructor.
 */
package app.device.connectivity2

import app.device3.DeviceManagerProvider
import app.device3.ShadowDeviceFlow

class DeviceManagerHolder(
    private val deviceManager: ShadowDeviceFlow<*, *>,
) : DeviceManagerProvider
