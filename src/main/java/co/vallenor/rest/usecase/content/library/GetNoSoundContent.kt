/*
 * Fetches the no-sound content in appScope as soon as an instance is constructed, since Eagerly
 * sharing starts the upstream immediately rather than on first collection; the fetch lives as long
 * as appScope, not as long as any collector.
 */
package co.vallenor.rest.usecase.content.library

import co.vallenor.rest.domain.model.SoundContent2
import co.vallenor.rest.domain.repository.SuperContentRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.shareIn

class GetNoSoundContent(
    private val superContentRepository: SuperContentRepository,
    appScope: CoroutineScope,
) {

    // Fetched once and replayed to every collector.
    private val noSoundFlow: SharedFlow<SoundContent2.NoSound> =
        suspend { superContentRepository.getNoSound() }.asFlow()
            .shareIn(scope = appScope, started = SharingStarted.Eagerly, replay = 1)
}
