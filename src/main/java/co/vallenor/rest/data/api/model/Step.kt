/*
 * Describes one step from the API: type, id and enabled are required, while the other properties
 * default to null.
 */
package co.vallenor.rest.data.api.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Step(
    val type: StepTypeApi,
    val name: String? = null,
    val id: Long,
    val color: Color? = null,
    val sound: Sound? = null,
    val enabled: Boolean,
    @Json
    val dayOffset: Int? = null,
)
