package co.vallenor.rest.data.model

import co.vallenor.rest.domain.model.ContentItem3
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AltTag(
    @Json(name = "id")
    override val id: Long,
    @Json(name = "text")
    override val text: String,
    @Json(name = "detail")
    val detail: String?,
    @Json(name = "displayOrder")
    val displayOrder: Int
) : ContentItem3 {
    /**
     * AltTagJsonAdapter serializes detail and displayOrder through these overrides; changing
     * either alters that JSON field.
     */
    override fun getTitle() = detail
    override fun getDuration() = displayOrder
}
