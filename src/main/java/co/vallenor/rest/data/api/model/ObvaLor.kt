/*
 * Describes a record that Moshi decodes with a generated adapter. Each property reads the JSON key
 * given in its @Json name, and properties with defaults keep them when their key is absent.
 */
package co.vallenor.rest.data.api.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.time.LocalDateTime

@JsonClass(generateAdapter = true)
data class ObvaLor(
    @Json(name = "id") val id: Long,
    @Json(name = "name") val name: String,
    @Json(name = "active") val active: Boolean,
    @Json(name = "enabled") val enabled: Boolean,
    @Json(name = "steps") val steps: List<Step>,
    @Json(name = "type") val type: String,
    @Json(name = "macAddress") val macAddress: String,
    @Json(name = "followBySleepScene") val followBySleepScene: Boolean = false,
    @Json(name = "sleepScene") val isSleepScene: Boolean,
    @Json(name = "button0") val bindToButton0: Boolean = false,
    @Json(name = "endTime") val endTime: LocalDateTime? = null,
    @Json(name = "startTime") val startTime: LocalDateTime? = null,
    @Json(name = "daysOfWeek") val daysOfWeek: Int? = null,
    @Json(name = "displayOrder") val displayOrder: Int? = null,
)
