package com.lornerel.rest.feature.remote.adult.viewModel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import co.vallenor.rest.domain.HBProduct
import co.vallenor.rest.usecase.foryou.GetIsForYouEnabled

import com.lornerel.rest.feature.remote.adult.composables.model.AdultBottomTab

import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn

/**
 * ViewModel for the adult remote screen. Builds the ordered bottom-tab list based on the product
 * and feature flags.
 */
internal class AdultRemoteScreenViewModel(
    private val product: HBProduct,
    private val getIsForYouEnabled: GetIsForYouEnabled,
) : ViewModel() {
    /**
     * Holds an empty list until the flag flow first emits. Collection is tied to viewModelScope.
     */
    val viewState: StateFlow<List<AdultBottomTab>> =
        AdultRemoteScreenMapFlow(getIsForYouEnabled.observeIsForYouEnabled(), this)
            .stateIn(viewModelScope, SharingStarted.WhileSubscribed(), emptyList())

    /**
     * The order is fixed: the product tab, then ForYou only when enabled, then Library. With the
     * flag on this gives three tabs, and with it off, two.
     */
    private fun tabsFor(isForYouEnabled: Boolean): List<AdultBottomTab> = buildList {
        add(product.tabFor())
        if (isForYouEnabled) {
            add(AdultBottomTab.ForYou)
        }
        add(AdultBottomTab.Library)
    }

    /**
     * Gives the map collector access to the private tabsFor.
     */
    companion object {
        /** Lets the map collector build the tab list of [model]. */
        internal fun tabsFor(model: AdultRemoteScreenViewModel, isForYouEnabled: Boolean): List<AdultBottomTab> =
            model.tabsFor(isForYouEnabled)
    }
}
