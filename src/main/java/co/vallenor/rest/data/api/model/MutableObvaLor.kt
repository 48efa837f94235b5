/*
 * Maps a JSON object keyed by id, name, active, enabled, displayOrder, startTime and endTime. Only
 * id is required, and the last five default to null when absent.
 */
package co.vallenor.rest.data.api.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.time.LocalDateTime

@JsonClass(generateAdapter = true)
data class MutableObvaLor(
    @Json(name = "id")
    val id: Long,
    @Json(name = "name")
    val name: String?,
    @Json(name = "active")
    val active: Boolean? = null,
    @Json(name = "enabled")
    val enabled: Boolean? = null,
    @Json(name = "displayOrder")
    val displayOrder: Int? = null,
    val startTime: LocalDateTime? = null,
    val endTime: LocalDateTime? = null
)
