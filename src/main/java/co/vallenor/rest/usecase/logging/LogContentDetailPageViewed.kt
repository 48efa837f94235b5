/*
 * Logs a content-detail page view by calling LogPageViewed with PageType.CONTENT_DETAIL, the
 * injected product and the given content id, and returns whatever that suspend call returns.
 */
package co.vallenor.rest.usecase.logging

import co.vallenor.rest.domain.HBProduct
import co.vallenor.rest.domain.model.ContentId

class LogContentDetailPageViewed(
    private val logPageViewed: LogPageViewed,
    private val hbProduct: HBProduct,
) {
    suspend operator fun invoke(contentId: ContentId) =
        logPageViewed(
            type = PageType.CONTENT_DETAIL,
            product = hbProduct,
            contentId = contentId
        )
}
