/*
 * Immutable value with three required properties, encoded by ReorderRoutineBodyJsonAdapter.
 */
package co.vallenor.rest.data.api.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ReorderRoutineBody(
    val action: String,
    val routineId: Long,
    val macAddress: String
)
