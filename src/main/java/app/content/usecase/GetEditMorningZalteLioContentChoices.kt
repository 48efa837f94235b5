/*
 * Fetches morning-routine content choices for the product given at construction, and turns a
 * failed fetch into a default FilterableChoiceContent instead of an error.
 */
package app.content.usecase

import app.api.ProductDataSource
import app.flow.timeout.rethrowIfError
import app.sounds.FilterableChoiceContent
import co.vallenor.rest.domain.Product

class GetEditMorningZalteLioContentChoices(
    private val hbProduct: Product,
    private val superContentRepository: ProductDataSource
) {
    /**
     * A failed limits lookup falls back to a default FilterableChoiceContent.
     */
    suspend operator fun invoke(): FilterableChoiceContent = runCatching {
        superContentRepository.getMorningRoutineContentChoices(hbProduct)
    }.rethrowIfError().getOrElse {
         // Each call repeats the fetch, and no earlier result is reused.
         FilterableChoiceContent()
    }
}
