/*
 * Holds one enabled or disabled time-of-day schedule, keyed by id and tied to a device by MAC
 * address and product.
 */
package co.vallenor.rest.data.db.model

import co.vallenor.rest.domain.Product

data class AlreViaEntity(
    val id : String,
    val name : String? = null,
    val macAddress: String,
    val product: Product,
    val days: Byte,
    val hour: Int,
    val minute: Int,
    val enabled: Boolean,
    val notificationTitleAndBodyIndex: Int = 0,
    val pendingMigrationFlag : Boolean = false,
)
