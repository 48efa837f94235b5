/*
 * Builds the content choices shown when editing an alarm: it loads the footer state for the
 * injected product and keeps only the items the user may pick, removing premium items unless the
 * user has a premium subscription.
 */
package com.lornerel.rest.feature.edit.usecase

import co.vallenor.rest.domain.HBProduct
import co.vallenor.rest.domain.repository.SuperContentRepository
import co.vallenor.rest.usecase.paywall.GetSubscriberInfo
import co.vallenor.util.extensions.handleFailure
import p5.ContentChoicesState
import p5.LibraryItem
import p5.filterChoices

class GetEditAlarmContentChoices(
    private val hbProduct: HBProduct,
    private val superContentRepository: SuperContentRepository,
    private val getSubscriberInfo: GetSubscriberInfo
) {
    suspend operator fun invoke(): ContentChoicesState {
        return runCatching {
            // The subscription is read once before filtering, so every item is checked against the
            // same value.
            val hasPremiumSubscription = getSubscriberInfo.hasPremiumSubscription()
            superContentRepository.getProductFooter(hbProduct)
                .let { state ->
                    state.copy(
                        items = state.items.filterChoices { isAvailable(hasPremiumSubscription, it) }
                    )
                }
        }.handleFailure().getOrElse {
            // no choices are offered when loading fails
            ContentChoicesState()
        }
    }

    private fun isAvailable(
        hasPremiumSubscription: Boolean,
        libraryItem: LibraryItem
    ): Boolean {
        // Example: a premium item with no subscription gives false and is removed, while a
        // non-premium item gives true whatever the subscription.
        return !libraryItem.isPremium() || hasPremiumSubscription
    }
}
