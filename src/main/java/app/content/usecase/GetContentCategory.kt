/*
 * Looks up subcategory metadata for a content id, scoped to the product fixed at construction. Any
 * failure is logged at debug level and turned into null. The exception is failures that
 * isRealCancellation flags, which are rethrown to the caller instead.
 */
package app.content.usecase

import app.api.ProductDataSource
import app.flow.timeout.isRealCancellation
import app.flow.timeout.normalizeFailure
import app.logging.LoggerHolder
import co.vallenor.rest.domain.Product
import co.vallenor.rest.domain.model.ContentId
import co.vallenor.rest.domain.model.SubcategoryMetadata

class GetContentCategory(
    private val product: Product,
    private val superContentRepository: ProductDataSource
) {

    /**
     * Fetch category information for the given id for the specific product.
     */
    suspend fun getContentCategory(id: ContentId): SubcategoryMetadata? {
        // Failures go through normalizeFailure before they are inspected, so the cancellation
        // check and the log see its output rather than the raw exception.
        return runCatching {
            superContentRepository.getContentCategory(id, product)
        }.normalizeFailure()
            .onFailure { error -> if (error.isRealCancellation()) throw error }
            .onFailure { error ->
                LoggerHolder.instance.logDebug(error) { "Error getting content category for id `$id`" }
            }
            .getOrNull()
    }
}
