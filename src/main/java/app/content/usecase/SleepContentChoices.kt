package app.content.usecase

import app.api.ProductDataSource
import app.flow.timeout.rethrowIfError
import app.sounds.ContentChoices
import co.vallenor.rest.domain.Product

class SleepContentChoices(
    private val hbProduct: Product,
    private val superContentRepository: ProductDataSource,
) {
    /**
     * Failures caught from the repository yield an empty ContentChoices instead of an exception.
     */
    suspend fun getChoices(): ContentChoices {
        return runCatching<_> {
            superContentRepository.getProductDetails(hbProduct)
        }.rethrowIfError()
            .getOrElse { ContentChoices() }

    }
}
