package co.vallenor.rest.data.db.model

import co.vallenor.rest.domain.model.ContentItem3
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Tag(
    @Json(name = "id")
    override val id: Long,
    @Json(name = "text")
    override val text: String,
    @Json(name = "detail")
    val detail: String?,
    @Json(name = "alarmOnly")
    val alarmOnly: Boolean,
    @Json(name = "displayOrder")
    val displayOrder: Int
) : ContentItem3 {
    /**
     * TagJsonAdapter writes detail, alarmOnly and displayOrder from these three overrides, so
     * changing one changes that serialized field.
     */
    override fun getTitle() = detail
    override fun isFavorite() = alarmOnly
    override fun getDuration() = displayOrder
}
