/*
 * Loads the cue audio-light combos; any failure other than coroutine cancellation, which is
 * rethrown, yields an empty list instead.
 */
package app.content.usecase

import app.api.ProductDataSource
import co.vallenor.util.extensions.rethrowCancellation
import app.sounds.AudioLightCombo

class GetCuesAudioLightComboList(
        private val superContentRepository: ProductDataSource,
) {
    suspend operator fun invoke(): List<AudioLightCombo> {
        return runCatching { superContentRepository.getCueAudioLightCombos() }.rethrowCancellation().getOrElse {
            emptyList()
        }
    }
}
