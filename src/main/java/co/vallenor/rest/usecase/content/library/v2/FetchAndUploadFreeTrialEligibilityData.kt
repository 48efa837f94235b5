/*
 * Reads whether the subscriber is eligible for a free trial and uploads that flag as a best-effort
 * step. Non-fatal failures are logged and swallowed, and only fatal errors are rethrown to the
 * caller.
 */
package co.vallenor.rest.usecase.content.library.v2

import co.vallenor.rest.usecase.paywall.GetSubscriberInfo
import co.vallenor.util.extensions.checkCancellation
import co.vallenor.util.extensions.isFatal
import logging.AppLogger

class FetchAndUploadFreeTrialEligibilityData(
    private val subscriberInfo: GetSubscriberInfo,
    private val uploadFreeTrialField: UploadFreeTrialField,
) {
    suspend fun fetchAndUpload() {
        runCatching {
            val isEligibleForFreeTrial = subscriberInfo.isEligibleForFreeTrial()
            // The upload runs only if the eligibility lookup returned without throwing, and a
            // failure in either step takes the same logging path.
            uploadFreeTrialField.upload(isEligibleForFreeTrial)
        }.checkCancellation()
            .onFailure { error ->
                if (error.isFatal()) throw error

                AppLogger.error(error, message = {
                    "Failed to fetch upload isEligibleForFreeTrial field"
                })
            }.onSuccess {
                AppLogger.info {
                    "Successfully fetched and uploaded isEligibleForFreeTrial field"
                }
            }
    }
}
