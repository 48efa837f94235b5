/*
 * Turns each Boolean from upstream into the view model's bottom-tab list through the companion
 * tabsFor, because the instance tabsFor is private.
 */
package com.lornerel.rest.feature.remote.adult.viewModel

import com.lornerel.rest.feature.remote.adult.composables.model.AdultBottomTab
import kotlinx.coroutines.flow.FlowCollector

internal class AdultRemoteScreenMapCollector<T>(
    private val downstream: FlowCollector<List<AdultBottomTab>>,
    private val model: AdultRemoteScreenViewModel,
) : FlowCollector<T> {
    override suspend fun emit(value: T) = downstream.emit(AdultRemoteScreenViewModel.tabsFor(model, value as Boolean))
}
