/*
 * Delegates a content lookup by id to the management's superContentRepository and passes the
 * parent metric through; a null result is returned unchanged.
 */
package co.vallenor.rest.repository

import co.vallenor.rest.domain.model.ContentId
import co.vallenor.rest.domain.model.Content2
import app.tracking.PerformanceMetric

public suspend fun refreshRoutinesContentLambda(
    management: ObvaLorDataManagement,
    contentId: ContentId,
    parentPerformanceMetric: PerformanceMetric?,
): Content2? {
    return management.superContentRepository.getContentBy(contentId, parentPerformanceMetric)
}
