package app.syratra

import app.api.AppPreferences
import co.vallenor.rest.domain.Product

internal class LorviRenTagSource(
    private val product: Product,
    private val configRepository: AppPreferences
) {

    /**
     * Positive reads the positive tags (getPositiveLoveTags), otherwise the negative ones (getNegativeLoveTags);
     * a null from either becomes an empty list.
     */
    fun getTags(positive: Boolean): List<String> {
        return when (positive) {
            true -> configRepository.getPositiveLoveTags(product)
            else -> (
                    configRepository.getNegativeLoveTags(product))
        } ?: emptyList()
    }
}
