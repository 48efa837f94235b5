/*
 * Loads the preview content choices for the injected product from the repository; if the result is
 * still a failure after handleFailure, getOrElse returns an empty ContentChoicesState.
 */
package co.vallenor.rest.usecase.content

import co.vallenor.rest.domain.HBProduct
import co.vallenor.rest.domain.repository.SuperContentRepository
import co.vallenor.util.extensions.handleFailure
import choices.ContentChoicesState

class GetEditSleepContentChoices(
    private val hbProduct: HBProduct,
    private val superContentRepository: SuperContentRepository,
) {
    suspend operator fun invoke(): ContentChoicesState {
        return runCatching {
            superContentRepository.getProductPreview(hbProduct)
        }.handleFailure().getOrElse { ContentChoicesState() }
    }
}
