/*
 * Returns Zendesk auth details, preferring the first value from the local cache while it is
 * unexpired, and otherwise fetching fresh credentials remotely and caching them before returning
 * them. Only FetchZendeskTokenException is caught; it is logged and becomes null, so callers must
 * handle a null result.
 */
package com.lornerel.rest.feature.sleepconsultant.impl

import com.lornerel.rest.feature.sleepconsultant.data.FetchZendeskTokenException
import com.lornerel.rest.feature.sleepconsultant.data.SleepConsultantLocalDataStore
import com.lornerel.rest.feature.sleepconsultant.data.SleepConsultantRemoteDataStore
import com.lornerel.rest.feature.sleepconsultant.data.ZendeskAuthDetails
import kotlinx.coroutines.flow.first
import logging.AppLogger

internal class GetZendeskAuthDetails(
    private val remoteDataStore: SleepConsultantRemoteDataStore,
    private val localDataStore: SleepConsultantLocalDataStore,
) {

    private val errorMessage: String
        get() = "Error fetching zendesk login credentials."

    suspend operator fun invoke(): ZendeskAuthDetails? {
        val cachedDetails = localDataStore.getCachedZendeskAuthDetails().first()
        // A missing cache entry and an expired one both fall through to the remote fetch.
        if (cachedDetails != null && !cachedDetails.isExpired()) {
            return cachedDetails
        }

        // Log error and return null if we're unsuccessful in fetching the credentials.
        return try {
            val freshCredentials = remoteDataStore.getCredentials()
            // Writing the cache before returning lets later calls skip the remote fetch while
            // these details stay unexpired.
            localDataStore.setZendeskLoginCredentials(freshCredentials)
            freshCredentials
        } catch (e: FetchZendeskTokenException) {
            AppLogger.logError(e, true) { errorMessage }

            null
        }
    }
}
