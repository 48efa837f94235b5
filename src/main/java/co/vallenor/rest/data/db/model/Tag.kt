/*
 * Models a JSON tag record decoded by Moshi and exposes it through ContentItem3 by mapping detail,
 * alarmOnly and displayOrder onto title, isFavorite and duration.
 */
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
     * The ContentItem3 view of detail (empty when there is none), alarmOnly and displayOrder.
     */
    override val title: String get() = detail.orEmpty()
    /**
     * A tag with alarmOnly true reads as a favorite.
     */
    override val isFavorite: Boolean get() = alarmOnly
    /**
     * Returns displayOrder unchanged, so a displayOrder of 3 gives a duration of 3.
     */
    override val duration: Int get() = displayOrder
}
