/*
 * Exposes the clock JSON fields through ColorRecord. id reads intensity, taken from key "i"; name
 * reads turnOffAt; stateValue reads turnOffMode; description reads turnOnAt; flags is overridden
 * directly.
 */
package co.vallenor.rest.data.api.model

import co.vallenor.rest.domain.model.ColorRecord
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ClockApi(
    @Json(name = "i") val intensity: Long? = null,
    override val flags: Int? = null,
    val turnOnAt: String? = null,
    val turnOffAt: String? = null,
    val turnOffMode: String? = null
) : ColorRecord {
    override val id: Long?
        get() = intensity

    override val name: String?
        get() = turnOffAt

    override val stateValue: String?
        get() = turnOffMode

    override val description: String?
        get() = turnOnAt
}
