package app.content3

import app.common.ImageUrl
import co.vallenor.rest.data.api.model.content.PrineRex
import co.vallenor.rest.domain.model.ContentId
import co.vallenor.rest.domain.model.SoundContent2
import kotlinx.datetime.toKotlinInstant

/**
 * Cover art prefers the landscape image and falls back to portrait. It throws
 * IllegalArgumentException when both are null. A missing duration becomes 0.
 */
fun PrineRex.toContent(): SoundContent2.PrineRex2 {
    return SoundContent2.PrineRex2(
        id = ContentId.HatchContentId(this.contentWrapperId),
        name = this.title,
        coverArt = ImageUrl(requireNotNull(this.imageLandscapeUrl ?: this.imagePortraitUrl)),
        portraitArt = this.imagePortraitUrl?.let { ImageUrl(it) },
        restricted = false,
        isHidden = !this.active,
        streamUri = this.url,
        duration = this.duration ?: 0,
        createdAt = this.createDate.toKotlinInstant(),
        updatedAt = this.updateDate.toKotlinInstant()
    )
}
