/*
 * Loads the sunrise alarm choices for the product given at construction and drops premium items
 * for users without premium; any failure, the subscription check included, yields an empty
 * FilterableChoiceContent, while cancellation is rethrown.
 */
package app.content.usecase

import app.api.ProductDataSource
import co.vallenor.util.extensions.rethrowCancellation
import app.sounds.FilterableChoiceContent
import app.sounds.filterChoices
import co.vallenor.rest.domain.Product
import paywall2.GetSubscriberInfo

class GetEditAlarmContentChoices(
    private val hbProduct: Product,
    private val superContentRepository: ProductDataSource,
    private val getSubscriberInfo: GetSubscriberInfo,
    ) {

    suspend operator fun invoke(): FilterableChoiceContent {
        return runCatching {
            val hasPremium = getSubscriberInfo.hasPremiumSubscription()
            // The first predicate accepts every item; the second accepts an item only if it is not
            // premium or the user has premium.
            superContentRepository.getSunriseAlarmContentChoices(hbProduct)
                    .filterChoices({ true }, { !it.isPremium || hasPremium })
        }
            .rethrowCancellation()
            .getOrDefault(FilterableChoiceContent())
    }
}
