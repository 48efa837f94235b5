/*
 * Fetches the cue choices from the product data source and wraps the color and sound lists with
 * "see more" turned off; a failure of the fetch is not caught and reaches the caller.
 */
package app.content.usecase

import app.api.ProductDataSource
import app.sounds.FilterableChoiceContent.ChoiceList
import app.sounds.FilterableChoiceContent

class GetCueContentChoices(
    private val superContentRepository: ProductDataSource,
) {
    suspend operator fun invoke(): FilterableChoiceContent {
        val products = superContentRepository.getCueContentChoices()
        return FilterableChoiceContent(
                colors = ChoiceList(products.colorList, showSeeMore = false),
                sounds = ChoiceList(products.soundList, showSeeMore = false),
        )
    }
}
