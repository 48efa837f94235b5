package app.routine4

import kotlinx.datetime.LocalDate
import co.vallenor.rest.domain.Product

sealed class BaseDevice<T>(
    val macAddress: String,
    val ownerId: Long?
) where T : BaseDevice.Properties {

    /**
     * This is the MAC address, not Properties.serial, which may be null.
     */
    val serial: String
        get() = macAddress

    abstract val config: Product

    abstract class Properties(
        var name: String,
        var macAddress: String,
        val product: Product,
        var model: String? = null,
        var serial: String? = null,
        open var hardware: String? = null,
        open var firmware: String? = null,
        open var isConnected: Boolean? = null,
        var manufacturer: String? = null,
        var inRecoveryMode: Boolean = false,
        open val libraryVersion: LocalDate? = null,
        open val requestedFirmwareVersion: String? = null
    ) {
        /**
         * Separate from inRecoveryMode; setting one does not change the other.
         */
        open var recoveryMode: Boolean = false
    }

    override fun toString(): String {
        // Only the MAC address is printed; owner id and properties are left out.
        return "HBDevice(mac='$macAddress')"
    }
}
