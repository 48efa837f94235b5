/*
 * Exposes the isSaving flags of a view-state flow as a Boolean flow; every collect collects the
 * source again via ViewStateSavingCollector, passing repeated flags through unchanged.
 */
package com.lornerel.rest.feature.remote.riot.editfavorite

import com.lornerel.rest.feature.remote.riot.editfavorite.RiotEditFavoriteViewModel.ViewState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class ViewStateSavingFlow(
    private val source: Flow<ViewState>
) : Flow<Boolean> {

    override suspend fun collect(collector: FlowCollector<Boolean>) {
        source.collect(ViewStateSavingCollector(collector))
    }
}
