/*
 * Exposes the no-sound content as a shared flow. With Eagerly, the single getNoSound call starts
 * in the app scope as soon as this object is built. A replay of one hands the loaded value to
 * collectors that arrive later.
 */
package app.content.library

import app.api.ProductDataSource
import co.vallenor.rest.domain.model.SoundContent2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.shareIn

class GetNoSoundContent(
    private val superContentRepository: ProductDataSource,
    appScope: CoroutineScope
) {
    // Loaded once in the app scope and replayed to every collector
    private val noSound = suspend {
        superContentRepository.getNoSound()
    }.asFlow().shareIn(appScope, started = SharingStarted.Eagerly, replay = 1)

    val noSoundFlow: Flow<SoundContent2>
        get() = noSound
}
