/*
 * Holds one featured channel's content id, image, title and description, as listed inside
 * FeaturedAudioListInfo.
 */
package app.contentlibrary

import app.ui5.ImageSource2
import app.ui5.StringSource
import co.vallenor.rest.domain.model.ContentId

data class FeaturedChannelInfo(
    val id: ContentId,
    val image: ImageSource2,
    val title: StringSource,
    val description: StringSource,
)
