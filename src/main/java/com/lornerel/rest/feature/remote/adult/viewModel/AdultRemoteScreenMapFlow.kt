/*
 * A Flow that maps the For You flag to bottom tabs. Each collect subscribes to upstream afresh and
 * emits one tab list per flag value, in order.
 */
package com.lornerel.rest.feature.remote.adult.viewModel

import com.lornerel.rest.feature.remote.adult.composables.model.AdultBottomTab
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class AdultRemoteScreenMapFlow(
    private val upstream: Flow<Boolean>,
    private val model: AdultRemoteScreenViewModel,
) : Flow<List<AdultBottomTab>> {
    override suspend fun collect(collector: FlowCollector<List<AdultBottomTab>>) {
        upstream.collect(AdultRemoteScreenMapCollector(collector, model))
    }
}
