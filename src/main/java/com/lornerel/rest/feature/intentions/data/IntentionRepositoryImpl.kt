/*
 * Repository that exposes the data source's intention list for one content id as a Flow.
 */
package com.lornerel.rest.feature.intentions.data

import co.vallenor.rest.domain.model.ContentId
import d5.IntentionDataSource
import d5.unwrap
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.asFlow
import mj.IntentionRepository
import t5.Intention

class IntentionRepositoryImpl(
    private val intentionDataSource: IntentionDataSource,
) : IntentionRepository {

    override fun fetchIntentionList(
        id: ContentId.ContentfulContentId,
    ): Flow<List<Intention>> {
        // The suspend block becomes a cold flow, so each collection calls the data source once and
        // emits one list.
        return suspend {
            intentionDataSource.fetchIntentionList(id).unwrap()
        }.asFlow()
    }
}
