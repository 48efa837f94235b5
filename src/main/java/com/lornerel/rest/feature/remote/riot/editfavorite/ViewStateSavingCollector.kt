/*
 * Reduces each view state to its isSaving flag before handing it to the wrapped Boolean collector,
 * one emission per received state.
 */
package com.lornerel.rest.feature.remote.riot.editfavorite

import com.lornerel.rest.feature.remote.riot.editfavorite.RiotEditFavoriteViewModel.ViewState
import kotlinx.coroutines.flow.FlowCollector

internal class ViewStateSavingCollector(
    private val collector: FlowCollector<Boolean>
) : FlowCollector<ViewState> {

    override suspend fun emit(value: ViewState) {
        collector.emit(value.isSaving)
    }
}
