package com.lornerel.lib.api

import com.lornerel.lib.domain.model.subscription.HatchSubscription
import kotlinx.coroutines.rx2.await
import timber.log.Timber

internal suspend fun HatchAPIClient.fetchHatchSubscriptionCall(): HatchSubscription? {
    // Suspends until the reactive call emits; an error signal is thrown here.
    return authHatchService.fetchHatchSubscription().await().also {
        Timber.d("Got Hatch subscription response!")
    }
}
