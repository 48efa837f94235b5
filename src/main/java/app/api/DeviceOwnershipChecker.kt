package app.api

import co.vallenor.rest.domain.Product

/**
 * Interface for checking if a device's firmware supports BLE audio.
 */
interface DeviceOwnershipChecker {
    /**
     * Both the product and the MAC address are passed in for the check.
     */
    suspend fun fetchSupportsBleAudio(product: Product, macAddress: String): Boolean
}
