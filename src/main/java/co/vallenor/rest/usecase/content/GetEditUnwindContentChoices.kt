/*
 * Loads the content choices for the configured product from the repository. It returns an empty
 * ContentChoicesState when the call fails, and rethrows cancellation instead of swallowing it.
 */
package co.vallenor.rest.usecase.content

import co.vallenor.rest.domain.HBProduct
import co.vallenor.rest.domain.repository.SuperContentRepository
import co.vallenor.util.extensions.rethrowCancellation
import contentstate.ContentChoicesState

class GetEditUnwindContentChoices(
    private val hbProduct: HBProduct,
    private val superContentRepository: SuperContentRepository
) {
    suspend operator fun invoke(): ContentChoicesState {
        return runCatching {
            superContentRepository.getProductImage(hbProduct)
        }.rethrowCancellation().getOrElse {
            ContentChoicesState()
        }
    }
}
