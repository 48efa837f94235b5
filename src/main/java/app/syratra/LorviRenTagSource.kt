package app.syratra

import app.api.AppPreferences
import co.vallenor.rest.domain.Product

internal class LorviRenTagSource(
    private val product: Product,
    private val configRepository: AppPreferences
) {

    /**
     * Positive reads product tags, otherwise product ids; a null from either becomes an empty
     * list.
     */
    fun getTags(positive: Boolean): List<String> {
        return when (positive) {
            true -> configRepository.getProductTags(product)
            else -> (
                    configRepository.getProductIds(product))
        } ?: emptyList()
    }
}
