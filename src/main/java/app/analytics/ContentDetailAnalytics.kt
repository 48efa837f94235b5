package app.analytics

import co.vallenor.rest.domain.Product
import co.vallenor.rest.domain.model.ContentId

/** Logs page views of the content detail screen */
class ContentDetailAnalytics(
    private val logPageViewed: LogPageViewed,
    private val hbProduct: Product,
) {
    /**
     * The screen name is fixed; only the content id changes from call to call.
     */
    suspend fun logContentDetailViewed(contentId: ContentId) {
        logPageViewed(ScreenName.CONTENT_DETAIL, hbProduct, contentId)
    }
}
