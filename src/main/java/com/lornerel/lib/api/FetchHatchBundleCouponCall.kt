/*
 * Looks up a bundle coupon by its code and returns the service's HatchBundle, which may be null.
 */
package com.lornerel.lib.api

import com.lornerel.lib.domain.model.subscription.HatchBundle
import timber.log.Timber

internal suspend fun HatchAPIClient.fetchHatchBundleCouponCall(code: String): HatchBundle? {
    Timber.d("Fetching Bundle Code Status for code: $code")
        return authHatchService.fetchHatchBundleCoupon(code ).also {
            Timber.d("Got Bundle Code Status")
        }
    }
