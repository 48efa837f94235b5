/*
 * Records that a named task was completed on one device's MAC address.
 */
package co.vallenor.rest.data.db.model

data class DeviceCompletedTaskEntity(
    val macAddress: String,
    val taskName: String,
)
