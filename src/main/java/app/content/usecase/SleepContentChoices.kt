package app.content.usecase

import app.api.ProductDataSource
import app.flow.timeout.rethrowIfError
import app.sounds.FilterableChoiceContent
import co.vallenor.rest.domain.Product

class SleepContentChoices(
    private val hbProduct: Product,
    private val superContentRepository: ProductDataSource,
) {
    /**
     * Failures caught from the repository yield an empty FilterableChoiceContent instead of an exception.
     */
    suspend fun getChoices(): FilterableChoiceContent {
        return runCatching<_> {
            superContentRepository.getSleepContentChoices(hbProduct)
        }.rethrowIfError()
            .getOrElse { FilterableChoiceContent() }

    }
}
