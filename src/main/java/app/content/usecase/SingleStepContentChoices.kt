/*
 * Fetches the content choices for one routine filter from the product data source. It then drops
 * premium entries for non-subscribers, reading the subscription status before the fetch so one
 * status value governs the whole filtering.
 */
package app.content.usecase

import app.api.ProductDataSource
import app.flow.timeout.rethrowIfError
import app.sounds.FilterableChoiceContent
import app.sounds.filterChoices
import co.vallenor.rest.domain.Product
import paywall2.GetSubscriberInfo

class SingleStepContentChoices(
    private val hbProduct: Product,
    private val superContentRepository: ProductDataSource,
    private val purchaserInfo: GetSubscriberInfo,
) {
    /**
     * hasPremium is read outside runCatching, so its failures propagate. Failures inside
     * runCatching instead yield an empty FilterableChoiceContent.
     */
    suspend fun getChoices(type: RoutineFilter): FilterableChoiceContent {
        val hasPremium = purchaserInfo.hasPremiumSubscription()
        // The when has no else branch, so each RoutineFilter value maps to exactly one repository
        // call on hbProduct. Adding a filter value forces a new branch here.
        return runCatching<_> {
            superContentRepository.run {
                when (type) {
                    RoutineFilter.FAVORITE -> getKidFavoriteSleepContentChoices(hbProduct)
                    RoutineFilter.SLEEP_FAVORITE -> getSleepFavoriteContentChoices(hbProduct)
                    RoutineFilter.PROGRAM -> getProgramContentChoices(hbProduct)
                }
            // premium items are kept only for subscribers
            }.filterChoices({ true }, { hasPremium || !it.isPremium })
        }.rethrowIfError()
            .getOrElse { FilterableChoiceContent() }

    }
}
