package app.api

import co.vallenor.rest.domain.Product

/**
 * Interface for checking if a user owns a device.
 */
interface DeviceOwnershipChecker {
    /**
     * Both the product and the MAC address are passed in for the ownership check.
     */
    suspend fun isOwnedByProduct(product: Product, macAddress: String): Boolean
}
