/*
 * Fetches the current subscription by awaiting the service's reactive result, which yields null if
 * it completes empty.
 */
package com.lornerel.lib.api

import com.lornerel.lib.domain.model.subscription.HatchSubscription
import kotlinx.coroutines.rx2.awaitSingleOrNull
import timber.log.Timber

internal suspend fun HatchAPIClient.fetchHatchSubscriptionCall(): HatchSubscription? {
    return authHatchService.fetchHatchSubscription().awaitSingleOrNull().also {
        Timber.d("Got Hatch subscription response!")
    }
}
