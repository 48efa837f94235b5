package app.device.settings

import co.vallenor.rest.domain.model.ContentId
import co.vallenor.rest.domain.model.Sound2
import app.content.usecase.FetchSuperContent

class ToBedSoundBeaconContinuation(
    private val beaconRepository: FetchSuperContent
) {
    /**
     * Fetches the content for contentId, typed as Sound2 via its class.
     */
    suspend operator fun invoke(contentId: ContentId): Sound2 =
        beaconRepository.fetchContent(contentId, Sound2::class)
}
