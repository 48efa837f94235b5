/*
 * Converts a PrineRex API model into the domain SoundContent2.PrineRex2 through one extension
 * function.
 */
package app.content3

import app.common.ImageUrl
import co.vallenor.rest.data.api.model.content.PrineRex
import co.vallenor.rest.domain.model.ContentId
import co.vallenor.rest.domain.model.SoundContent2
import kotlinx.datetime.toKotlinInstant

/**
 * The main image uses the landscape URL, else the portrait one, and requireNotNull throws if both
 * are null. A null duration becomes 0, newItem is always false and hidden is the inverse of
 * active.
 */
fun PrineRex.toContent(): SoundContent2.PrineRex2 {
    return SoundContent2.PrineRex2(
        id = ContentId.HatchContentId(this.contentWrapperId),
        title = this.title,
        imageUrl = ImageUrl(requireNotNull(this.imageLandscapeUrl ?: this.imagePortraitUrl)),
        portraitImageUrl = this.imagePortraitUrl?.let { ImageUrl(it) },
        newItem = false,
        hidden = !this.active,
        soundUrl = this.url,
        durationSecs = this.duration ?: 0,
        createDate = this.createDate.toKotlinInstant(),
        updateDate = this.updateDate.toKotlinInstant()
    )
}
