/*
 * Logs a content-detail view for one fixed content id through the analytics object, from a
 * suspending call.
 */
package app.contentlibrary

import app.analytics.ContentDetailAnalytics
import co.vallenor.rest.domain.model.ContentId

internal class ContentLoadSuspend(
    private val analytics: ContentDetailAnalytics,
    private val `$contentId`: ContentId,
) {
     suspend fun invokeSuspend() {
        analytics.logContentDetailViewed(`$contentId`)
    }
}
