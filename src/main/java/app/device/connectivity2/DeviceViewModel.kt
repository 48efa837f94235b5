/*
 * Base view model that binds a device manager to a MAC address; the device scope and the name are
 * read again on each access.
 */
package app.device.connectivity2

import android.app.Application
import app.device3.ShadowDeviceFlow
import app.routine4.BaseDevice
import app.viewmodel.DisposableAppViewModel

open class DeviceViewModel<T : ShadowDeviceFlow<G, *>, G : BaseDevice.Properties>(
    application: Application,
    internal val macAddress: String,
    protected val deviceManager: T,
) : DisposableAppViewModel(application) {

    val deviceScope: BaseDevice<G>
        get() = deviceManager.stateMachine()

    val name: String
        get() = macAddress
}
