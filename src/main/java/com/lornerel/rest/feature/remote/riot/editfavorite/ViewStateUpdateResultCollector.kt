/*
 * Forwards each view state's updateResult, including null values, to the wrapped collector, so
 * downstream sees one result or null per state received.
 */
package com.lornerel.rest.feature.remote.riot.editfavorite

import com.lornerel.rest.domain.usecase.obvalor.UpdateResult
import com.lornerel.rest.feature.remote.riot.editfavorite.RiotEditFavoriteViewModel.ViewState
import kotlinx.coroutines.flow.FlowCollector

internal class ViewStateUpdateResultCollector(
    private val collector: FlowCollector<UpdateResult?>
) : FlowCollector<ViewState> {

    override suspend fun emit(value: ViewState) {
        collector.emit(value.updateResult)
    }
}
