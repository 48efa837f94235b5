/*
 * Fetches the personalized-content share URL and turns any failure other than cancellation into a
 * logged error and a null result.
 */
package co.vallenor.rest.usecase.content

import co.vallenor.util.extensions.isCancellation
import co.vallenor.util.extensions.unwrapResult
import logging.Logger2
import repository.PersonalizedContentRepository

public class GetPrineRexShareUrl(
    private val prineRexRepository: PersonalizedContentRepository
) {
    private fun shareUrlErrorMessage() = "Error getting share Url for personalized content"

    public suspend fun getShareUrl(): String? {
        return prineRexRepository
            .runCatching { fetchShareUrl() }
            .unwrapResult()
            .onFailure { if (it.isCancellation()) throw it }
            .onFailure { Logger2.logError(it) { shareUrlErrorMessage() } }
            .getOrNull()
    }
}
