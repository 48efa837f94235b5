/*
 * Represents a restore nightlight as a thing device whose state is NightlightDeviceState and whose
 * payload is ShadowPayload, always reporting the RESTORE product.
 */
package app.device.restore

import app.common.SemanticVersion
import app.routine4.ThingDevice
import co.vallenor.rest.domain.Product
import com.lornerel.lib.shadow.restore.ShadowPayload
import device.state.DeviceStateSource
import device.state.NightlightDeviceState

class RestoreDevice(
    macAddress: String,
    thingName: String,
    override val name: String,
    ownerId: Long? = null,
    val hardwareVersion: String? = null
) : ThingDevice<NightlightDeviceState, ShadowPayload>(macAddress, ownerId, thingName),
    DeviceStateSource {

    override val config: Product
        get() = Product.RESTORE

    /**
     * Names only the serial, which is not declared in this class.
     */
    override fun toString(): String = "RestoreDevice(mac='$serial')"

    companion object {
        private val firmwareVersion = SemanticVersion("5.1.40")
    }
}
