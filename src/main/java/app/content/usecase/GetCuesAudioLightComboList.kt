package app.content.usecase

import app.api.ProductDataSource
import app.flow.timeout.unwrapCancellationException
import app.sounds.AudioLightCombo

class GetCuesAudioLightComboList(
        private val superContentRepository: ProductDataSource,
) {
    suspend operator fun invoke(): List<AudioLightCombo> {
        // Any failure loading the catalog gives an empty list, the same result as having no
        // combos.
        return runCatching { superContentRepository.getProductCatalog() }.unwrapCancellationException().getOrElse {
            emptyList()
        }
    }
}
