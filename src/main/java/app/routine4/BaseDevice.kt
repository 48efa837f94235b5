/*
 * Defines the sealed base for devices identified by a MAC address and an optional owner. Each
 * device is typed by a mutable Properties holder that carries its name, Product, version,
 * connection and recovery details.
 */
package app.routine4

import kotlinx.datetime.LocalDate
import co.vallenor.rest.domain.Product

sealed class BaseDevice<T>(
    val macAddress: String,
    val ownerId: Long?
) where T : BaseDevice.Properties {

    /**
     * The serial is not stored separately; it always reads back the MAC address given at
     * construction.
     */
    val serial: String
        get() = macAddress

    abstract val config: Product

    abstract class Properties(
        open var name: String,
        open var macAddress: String,
        open val product: Product,
        open var model: String? = null,
        open var serial: String? = null,
        open var hardware: String? = null,
        open var firmware: String? = null,
        open var isConnected: Boolean? = null,
        open var manufacturer: String? = null,
        open var isInRecoveryMode: Boolean = false,
        open val libraryVersion: LocalDate? = null,
        open val requestedFirmwareVersion: String? = null
    ) {
        /**
         * Separate from isInRecoveryMode; one does not change the other.
         */
        open val isRecoveryMode: Boolean = false
    }

    override fun toString(): String {
        return "HBDevice(mac='$macAddress')"
    }
}
