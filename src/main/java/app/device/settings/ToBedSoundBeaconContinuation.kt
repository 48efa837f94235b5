package app.device.settings

import co.vallenor.rest.domain.model.ContentId
import co.vallenor.rest.domain.model.SoundContent2
import app.content.usecase.FetchSuperContent

class ToBedSoundBeaconContinuation(
    private val beaconRepository: FetchSuperContent
) {
    /**
     * Fetches the content for contentId, typed as SoundContent2 via its class.
     */
    suspend operator fun invoke(contentId: ContentId): SoundContent2? =
        beaconRepository.fetchContent(contentId, SoundContent2::class)
}
