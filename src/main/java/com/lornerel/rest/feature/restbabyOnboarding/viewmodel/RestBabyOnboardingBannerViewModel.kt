/*
 * Exposes whether the onboarding banner for a product is shown. Each Boolean from
 * ShouldShowRestBabyOnboardingBanner maps to Shown, carrying onboardingBanner(product), or to
 * Hidden, and the result is held as a StateFlow in viewModelScope.
 */
package com.lornerel.rest.feature.restbabyOnboarding.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import co.vallenor.rest.domain.HBProduct
import co.vallenor.rest.usecase.onboarding.ShouldShowRestBabyOnboardingBanner
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn

class RestBabyOnboardingBannerViewModel(
    shouldShowRestBabyOnboardingBanner: ShouldShowRestBabyOnboardingBanner,
    product: HBProduct,
) : ViewModel() {
    val state: StateFlow<HardwareTourBannerState> = shouldShowRestBabyOnboardingBanner()
        .map { shouldUseTvRemote ->
            if (shouldUseTvRemote) {
                HardwareTourBannerState.Shown(onboardingBanner(product))
            } else {
                HardwareTourBannerState.Hidden
            }
        }.stateIn(viewModelScope, SharingStarted.c(), HardwareTourBannerState.Hidden)
}
