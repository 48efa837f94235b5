package app.content.usecase

import app.api.ProductDataSource
import app.sounds.ContentChoices
import co.vallenor.rest.domain.Product

class GetEditMorningZalteLioContentChoices(
    private val hbProduct: Product,
    private val superContentRepository: ProductDataSource
) {
    /**
     * A failed limits lookup falls back to a default ContentChoices.
     */
    suspend operator fun invoke(): ContentChoices = runCatching {
        superContentRepository.getProductLimits(hbProduct)
    }.rethrowIfError().getOrElse {
         ContentChoices()
    }
}
