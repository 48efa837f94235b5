/*
 * Describes one nightlight device of the REST_MINI product. It passes its MAC address, thing name
 * and optional owner id to ThingDevice, and reports the given display name as its name.
 */
package app.device

import app.routine4.ThingDevice
import co.vallenor.rest.domain.Product
import com.lornerel.lib.shadow.evvaVik.ShadowPayload
import device.state.DeviceStateSource
import device.state.NightlightDeviceState

class EvvaVikDevice(
        macAddress: String,
        thingName: String,
        private val displayName: String,
        ownerId: Long? = null,
        val hardwareVersion: String? = null
) : ThingDevice<NightlightDeviceState, ShadowPayload>(macAddress, ownerId, thingName), DeviceStateSource {
    override val config = Product.REST_MINI
    override val name: String get() = displayName
    override fun toString() = "EvvaVikDevice(mac='$macAddress')"
}
