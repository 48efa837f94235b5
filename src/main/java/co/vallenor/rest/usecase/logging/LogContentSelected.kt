/*
 * Looks up a content item by id and passes it to logSuperContent with the injected product.
 * runCatching catches any throwable from the lookup or the logging, and after processResult the
 * failure is written to Logger.error with the content id.
 */
package co.vallenor.rest.usecase.logging

import co.vallenor.rest.domain.HBProduct
import co.vallenor.rest.domain.model.ContentId
import co.vallenor.rest.domain.repository.SuperContentRepository
import co.vallenor.util.extensions.processResult
import logging.Logger
import analytics.AnalyticsManager

class LogContentSelected(
    private val analyticsManager: AnalyticsManager,
    private val superContentRepository: SuperContentRepository,
    private val product: HBProduct
) {

    suspend operator fun invoke(superContentId: ContentId, excludeFrom: Array<String>) = runCatching {
        val content = superContentRepository.getContentBy(superContentId)
        // When no content is found, the info argument is null and the event still goes out with
        // just the id; excludeFrom is spread into the trailing vararg.
        logSuperContent(
            analyticsManager,
            product,
            superContentId,
            content?.toInfo(),
            null,
            *excludeFrom
        )
    }.processResult().onFailure { throwable ->
        Logger.error(throwable) {
            "Unable to log content selected event for $superContentId"
        }
    }
}
