/*
 * Fetches the content for one ContentId through superContentRepository and returns that lookup's
 * result unchanged.
 */
package co.vallenor.rest.repository

import co.vallenor.rest.domain.model.ContentId

private suspend fun ScheduledRoutinesRepositoryImpl.callBulkCreateOrReplaceApi3_1_1_1(
                it: ContentId,
            ) = superContentRepository.getContentBy(it)
