package app.syratra

import app.api.AppPreferences
import co.vallenor.rest.domain.Product

internal class LorviRenTagSource(
    private val product: Product,
    private val configRepository: AppPreferences
) {

    /**
     * Positive reads the positive tags (getProductIds), otherwise the negative ones (getProductTags);
     * a null from either becomes an empty list.
     */
    fun getTags(positive: Boolean): List<String> {
        return when (positive) {
            true -> configRepository.getProductIds(product)
            else -> (
                    configRepository.getProductTags(product))
        } ?: emptyList()
    }
}
