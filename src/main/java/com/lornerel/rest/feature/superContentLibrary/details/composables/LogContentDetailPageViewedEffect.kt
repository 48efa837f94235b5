/*
 * Suspending helper that calls the given LogContentDetailPageViewed use case with a content id to
 * log the page view.
 */
package com.lornerel.rest.feature.superContentLibrary.details.composables

import co.vallenor.rest.domain.model.ContentId
import co.vallenor.rest.usecase.logging.LogContentDetailPageViewed

suspend fun logContentDetailPageViewed(logContentDetailPageViewed: LogContentDetailPageViewed, id: ContentId) {
    logContentDetailPageViewed(id)
}
