/*
 * Returns the subscriber's premium member flag, for use as a predicate.
 */
package belrivel

import co.vallenor.rest.domain.SubscriptionRepository

internal object SubscribedFilter {
    suspend operator fun invoke(info: SubscriptionRepository.SubscriberInfo) = info.isHatchPremiumMember
}
