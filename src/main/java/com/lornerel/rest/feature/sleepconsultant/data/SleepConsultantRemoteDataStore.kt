/*
 * Fetches Zendesk credentials from the service, trying at most twice with a 500 ms pause after
 * each failed try. Any non-success result throws inside the retried block, so callers get either
 * ZendeskAuthDetails or one FetchZendeskTokenException wrapping the last failure.
 */
package com.lornerel.rest.feature.sleepconsultant.data

import co.vallenor.rest.data.api.APIResult
import co.vallenor.rest.data.api.service.HatchZendeskService
import kotlinx.coroutines.delay

class SleepConsultantRemoteDataStore(private val zendeskService: HatchZendeskService) {

    @Throws(FetchZendeskTokenException::class)
    suspend fun getCredentials(): ZendeskAuthDetails {
        return retry(times = 2) {
            zendeskService.fetchZendeskToken().let { result ->
                when (result) {
                    is APIResult.Failure,
                    is APIResult.NetworkError,
                    is APIResult.HttpError,
                    is APIResult.Unauthorized,
                    is APIResult.Empty -> {
                        error("Error fetching zendesk token")
                    }

                    is APIResult.Success -> {
                        result.data.let {
                            // Expiry and refresh times are scaled by 1000, so an expiryTime of
                            // 3600 becomes 3600000.
                            ZendeskAuthDetails(it.token, it.expiryTime * 1000L, 1000L * it.refreshTime)
                        }
                    }
                }
            }
        }
    }

    private suspend fun <T> retry(
        times: Int,
        delayMillis: Long = 500,
        block: suspend () -> T
    ): T {
        var lastError: Throwable? = null
        repeat(times) {
            try {
                // repeat is inline, so this return leaves retry with the first successful result.
                return block()
            } catch (e: Throwable) {
                lastError = e
                delay(delayMillis)
            }
        }
        // With times of zero no attempt runs and lastError stays null, hence the placeholder
        // cause.
        throw FetchZendeskTokenException("Error fetching zendesk token", lastError ?: IllegalStateException("Unknown retry error"))
    }
}
