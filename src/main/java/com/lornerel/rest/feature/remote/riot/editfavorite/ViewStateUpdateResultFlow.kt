/*
 * Projects a view-state flow onto its update results; collecting it collects the source through
 * ViewStateUpdateResultCollector, so a null result in a state reaches the caller as null rather
 * than being skipped.
 */
package com.lornerel.rest.feature.remote.riot.editfavorite

import com.lornerel.rest.domain.usecase.obvalor.UpdateResult
import com.lornerel.rest.feature.remote.riot.editfavorite.RiotEditFavoriteViewModel.ViewState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class ViewStateUpdateResultFlow(
    private val source: Flow<ViewState>
) : Flow<UpdateResult?> {

    override suspend fun collect(collector: FlowCollector<UpdateResult?>) {
        source.collect(ViewStateUpdateResultCollector(collector))
    }
}
