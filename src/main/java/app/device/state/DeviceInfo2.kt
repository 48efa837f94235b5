/*
 * Describes a nightlight device as a ThingDevice keyed by MAC address, thing name and optional
 * owner, carrying a display name, an optional hardware version and its product as config.
 */
package app.device.state

import app.routine4.ThingDevice
import co.vallenor.rest.domain.Product
import device.state.DeviceStateSource
import device.state.NightlightDeviceState

open class DeviceInfo2(
    macAddress: String,
    thingName: String,
    override val name: String,
    ownerId: Long? = null,
    val hardwareVersion: String? = null,
    product: Product
) : ThingDevice<NightlightDeviceState, Map<String, Any?>>(
    macAddress = macAddress,
    ownerId = ownerId,
    thingName = thingName
), DeviceStateSource {
    final override val config: Product = product
}
