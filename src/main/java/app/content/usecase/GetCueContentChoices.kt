package app.content.usecase

import app.api.ProductDataSource
import app.sounds.ChoiceList
import app.sounds.ContentChoices

class GetCueContentChoices(
    private val superContentRepository: ProductDataSource,
) {
    /**
     * Any exception from the repository propagates to the caller, because nothing here catches it.
     */
    suspend operator fun invoke(): ContentChoices {
        val products = superContentRepository.getFeatureFlags()
        return ContentChoices(
                colors = ChoiceList(products.colorList, false),
                sounds = ChoiceList(products.soundList, false),
        )
    }
}
