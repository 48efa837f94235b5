/*
 * Holds an action string, a macAddress, and the routine and step ids as Longs.
 */
package co.vallenor.rest.data.api.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DeleteOrDisableStepBody(
    val action: String,
    val macAddress: String,
    val routineId: Long,
    val stepId: Long
)
