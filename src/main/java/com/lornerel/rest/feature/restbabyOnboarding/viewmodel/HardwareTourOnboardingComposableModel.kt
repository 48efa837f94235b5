/*
 * Drives the hardware product tour for one product: a private MutableStateFlow holds the selected
 * page and whether the intro or the pager is showing, and state runs each value through
 * stateMapper into a StateFlow that starts as LoadingState. navigateToPage looks up the page by
 * index in hardwareTourFor(product), updates the selection and logs a page view. Reaching
 * Pages.AllSet starts a lazy job that marks the hardware tour onboarding step complete; because a
 * Job can be started only once, coming back to AllSet does not run it again.
 * logHardwareProductTourViewed logs the bottom sheet view on its own.
 */
package com.lornerel.rest.feature.restbabyOnboarding.viewmodel

import co.vallenor.rest.domain.HBProduct
import co.vallenor.rest.usecase.logging.LogPageViewed
import co.vallenor.rest.usecase.logging.OnboardingBottomSheetGuide
import co.vallenor.rest.usecase.logging.OnboardingHardwareProductTourPage
import co.vallenor.rest.usecase.logging.PageType
import co.vallenor.rest.usecase.onboarding.MarkRestBabyOnboardingStepComplete
import com.lornerel.rest.feature.restbabyOnboarding.model.HardwareTourOnboardingState
import composable.ComposableModel
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class HardwareTourOnboardingComposableModel(
    private val markRestBabyOnboardingStepComplete: MarkRestBabyOnboardingStepComplete,
    private val product: HBProduct,
    private val logPageViewed: LogPageViewed,
    private val params: Params,
) : ComposableModel() {

    data class Params(
        val showIntro: Boolean,
        val dismiss: () -> Unit,
    )

    /**
     * The intro screen shows first only when params.showIntro is true, and Favorites is the page
     * selected at the start.
     */
    private val pagerState = MutableStateFlow(
        InternalState(screenType = if (params.showIntro) Type.Intro else Type.Pager)
    )
    /**
     * mapLatest cancels an unfinished mapping when a newer state arrives, so only the latest
     * selection reaches the UI.
     */
    val state: StateFlow<HardwareTourOnboardingState> = pagerState.mapLatest(stateMapper(this))
        .stateIn(
            appScope,
            SharingStarted.c(),
            HardwareTourOnboardingState.LoadingState
        )

    // Started only once the last page of the tour has been reached.
    private val clearHardwareTourBannerJob = appScope.launch(start = CoroutineStart.LAZY) {
        markRestBabyOnboardingStepComplete(MarkRestBabyOnboardingStepComplete.RestBabyOnboardingStepType.HardwareTour)
    }

    private fun startClearBannerJob() {
        clearHardwareTourBannerJob.start()
    }

    internal fun navigateToPage(index: Int) {
        val validSleepPages = hardwareTourFor(product).pages
        val currentSelectedFeed = pagerState.value.pagerSelected

        // An index that is negative or past the end makes getOrNull return null, so nothing
        // happens; picking the page that is already selected logs nothing either.
        validSleepPages.getOrNull(index)?.let { newFeed ->
            if (newFeed != currentSelectedFeed) {
                pagerState.update {
                    it.copy(pagerSelected = newFeed)
                }
                if (newFeed == Pages.AllSet) {
                    startClearBannerJob()
                }
                appScope.launch {
                    logPageViewed(
                        pageType = PageType.HARDWARE_PRODUCT_TOUR,
                        product = product,
                        tag = OnboardingHardwareProductTourPage.fromIndex(index).title
                    )
                }
            }
        }
    }

    fun logHardwareProductTourViewed() {
        appScope.launch {
            logPageViewed(
                pageType = PageType.BOTTOM_SHEET,
                product = product,
                tag = OnboardingBottomSheetGuide.HARDWARE_PRODUCT_TOUR.value
            )
        }
    }

    private enum class Type {
        Intro,
        Pager
    }

    private data class InternalState(val pagerSelected: Pages = Pages.Favorites, val screenType: Type)

}
