/*
 * Declares a read-only view of a registered device: membership, ownership, identity, product,
 * thing name and hardware version.
 */
package app.routine4

import co.vallenor.rest.domain.Product

interface IoTDevice {
    val memberId: Long
    val owner: Boolean
    val id: Int
    val name: String
    val email: String
    val product: Product?
    val thingName: String
    val macAddress: String
    val hardwareVersion: String
}
