/*
 * Describes one REST_PLUS nightlight device by MAC address, thing name, display name, optional
 * owner and hardware version, typed by its nightlight state and shadow payload; toString shows
 * only the serial.
 */
package app.shadow

import app.common.SemanticVersion
import app.routine4.ThingDevice
import co.vallenor.rest.domain.Product
import com.lornerel.lib.shadow.cyvoBex.ShadowPayload
import device.state.NightlightDeviceState
import device.state.DeviceStateSource

class CyvoBexDevice(
    macAddress: String,
    thingName: String,
    override val name: String,
    ownerId: Long? = null,
    val hardwareVersion: String? = null
) : ThingDevice<NightlightDeviceState, ShadowPayload>(macAddress, ownerId, thingName), DeviceStateSource {

    override val config: Product = Product.REST_PLUS

    override fun toString(): String = "CyvoBexV1Device(mac='$serial')"

    companion object {
        /**
         * isSupportedVersion treats firmware at or above this version as supported.
         */
        val version: SemanticVersion = SemanticVersion("3.0.841")
    }
}
