package co.vallenor.rest.domain.device

import co.vallenor.rest.domain.HBProduct
import kotlinx.datetime.LocalDate

/**
 * A device known by its MAC address, whose state is a [DeviceState] subclass.
 */
abstract class BaseDevice<STATE : BaseDevice.DeviceState>(
    val macAddress: String,
    val ownerId: Long? = null
) {
    abstract val product: HBProduct

    /**
     * What every device state reports; device kinds add their own fields.
     */
    abstract class DeviceState(
        open val name: String,
        open val macAddress: String,
        open val product: HBProduct,
        open val model: String? = null,
        open val serial: String? = null,
        open val hardware: String? = null,
        open val firmware: String? = null,
        open val isConnected: Boolean? = null,
        open val manufacturer: String? = null,
        open val isInRecoveryMode: Boolean = false,
        open val libraryVersion: LocalDate? = null,
        open val requestedFirmwareVersion: String? = null
    )
}
