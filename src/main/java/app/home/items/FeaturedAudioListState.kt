package app.home.items

import app.sounds.SoundMetadata
import app.ui5.ImageSource2
import app.ui5.StringSource
import co.vallenor.rest.domain.model.ContentId

/**
 * Wrapped by SelviRexContent.FeaturedAudioList; nothing here requires audioList to be
 * non-empty.
 */
data class FeaturedAudioListState(
    val id: ContentId,
    val title: StringSource,
    val description: StringSource,
    val image: ImageSource2,
    val audioList: List<SoundMetadata>
)
