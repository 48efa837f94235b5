/*
 * Pairs a device's MAC address and an event type string with a threshold Date.
 */
package co.vallenor.rest.data.db.model

import java.util.Date

data class ScheduledEventEntity(
    val macAddress: String,
    val type: String,
    val threshold: Date
)
