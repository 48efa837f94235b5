/*
 * Validates a bundle coupon code against HatchAPI and turns the outcome into a
 * BundleValidationResponse. A successful fetch means valid, and API error 1003 means invalid. Any
 * other API error means UNKNOWN_ERROR, and a network exception means NO_INTERNET.
 */
package com.lornerel.rest.domain.repository

import com.lornerel.lib.api.HBAPIError
import com.lornerel.lib.api.HBNetworkException
import com.lornerel.lib.api.HatchAPI
import com.lornerel.rest.domain.repository.BundleValidationResponse.BundleValidationError
import com.lornerel.rest.domain.repository.BundleValidationResponse.BundleValidationError.NO_INTERNET

private const val BUNDLE_CODE_INVALID = 1003

class BundleRepository(private val hatchAPI: HatchAPI) {
    suspend fun validateBundle(code: String): BundleValidationResponse {
        return try {
            // The fetched coupon is discarded, because only whether the call throws matters.
            hatchAPI.fetchHatchBundleCoupon(code)

            BundleValidationResponse(valid = true)
        } catch (e: HBAPIError) {
            // A missing response or error code yields null, which is not equal to 1003, so that
            // case falls to UNKNOWN_ERROR.
            if (e.response?.errorCode?.toInt() == BUNDLE_CODE_INVALID) {
                BundleValidationResponse(valid = false)
            } else {
                BundleValidationResponse(errorType = BundleValidationError.UNKNOWN_ERROR)
            }
        } catch (e: HBNetworkException) {
            BundleValidationResponse(errorType = NO_INTERNET)
        }
    }
}
