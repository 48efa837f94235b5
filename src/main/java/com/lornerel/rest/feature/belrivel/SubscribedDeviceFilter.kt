package com.lornerel.rest.feature.belrivel

import co.vallenor.rest.domain.InAppPaymentsManager

/**
 * Predicate over subscription states that returns true only when the state reports subscribed.
 */
class SubscribedDeviceFilter : suspend (InAppPaymentsManager.SubscriptionState) -> Boolean {
    override suspend fun invoke(state: InAppPaymentsManager.SubscriptionState): Boolean {
        return state.isSubscribed()
    }
}
