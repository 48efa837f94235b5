/*
 * Immutable record of ids, an active flag, two dates, a title and URLs that Moshi reads through
 * the adapter named PrineRexJsonAdapter; both dates are @FormattedPTInstant-qualified.
 */
package co.vallenor.rest.data.api.model.content

import co.vallenor.util.jsonparsing.moshi.FormattedPTInstant
import com.squareup.moshi.JsonClass
import java.time.Instant

@JsonClass(generateAdapter = true)
data class PrineRex(
    val id: Long,
    val hatchId: Long?,
    val contentId: Long,
    val contentWrapperId: Long,
    val active: Boolean,
    @FormattedPTInstant
    val createDate: Instant,
    val duration: Int?,
    val title: String,
    val imageLandscapeUrl: String?,
    val imagePortraitUrl: String?,
    val toName: String?,
    @FormattedPTInstant
    val updateDate: Instant,
    val url: String,
)
