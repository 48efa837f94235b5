/*
 * Backs an upsell bottom sheet for one device and product. It turns the subscriber's free-trial
 * eligibility into display state and forwards user actions to logging use cases. The sheet state
 * starts with trial wording and switches once eligibility is known. Dismissing the sheet and
 * tapping "not now" both log and then store a ShowUpsellBottomSheet scheduled event for the
 * device, while the paywall tap only logs.
 */
package com.lornerel.rest.feature.upsell

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import co.vallenor.compose.util.resources.ImageSource
import co.vallenor.compose.util.resources.StringSource
import co.vallenor.rest.domain.HBProduct
import co.vallenor.rest.domain.model.ScheduledEventType
import co.vallenor.rest.domain.repository.ScheduledEventRepository
import co.vallenor.rest.usecase.logging.LogBottomSheetButtonTapped
import co.vallenor.rest.usecase.logging.LogBottomSheetDismissed
import co.vallenor.rest.usecase.logging.LogPageViewed
import co.vallenor.rest.usecase.logging.PageType
import co.vallenor.rest.usecase.paywall.GetSubscriberInfo
import com.lornerel.rest.R
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class UpsellBottomSheetViewModel(
    private val macAddress: String,
    private val product: HBProduct,
    private val scheduledEventRepository: ScheduledEventRepository,
    getSubscriberInfo: GetSubscriberInfo,
    private val logPageViewed: LogPageViewed,
    private val logBottomSheetButtonTapped: LogBottomSheetButtonTapped,
    private val logBottomSheetDismissed: LogBottomSheetDismissed
) : ViewModel() {

    /**
     * mapLatest cancels the transform still running for an older subscriber info value when a
     * newer one arrives.
     */
    private val isTrialEligible = getSubscriberInfo.subscriberInfoFlow.mapLatest {
        it.isEligibleForFreeTrial()
    }

    /**
     * Eagerly starts collecting as soon as the view model exists. Until the first eligibility
     * value arrives, the initial value below shows the trial wording, whatever the user's real
     * eligibility.
     */
    val special: StateFlow<SpecialBottomSheetState> = isTrialEligible.map {
        SpecialBottomSheetState(
            image = ImageSource.fromDrawable(R.drawable.ic_special),
            title = StringSource.fromResource(R.string.special_delivery),
            subtitle = if (it) {
                // For true, the subtitle uses the trial text and the button offers a free trial.
                // For false, both use the no-trial and reactivate wording.
                StringSource.fromResource(R.string.whole_world_waiting)
            } else {
                StringSource.fromResource(R.string.whole_world_waiting_no_trial)
            },
            ctaText = if (it) {
                StringSource.fromResource(R.string.claim_free_trial)
            } else {
                StringSource.fromResource(R.string.reactivate_now)
            },
            dismissButtonText = StringSource.fromResource(R.string.not_now)
        )
    }.stateIn(
        viewModelScope,
        SharingStarted.Eagerly,
        SpecialBottomSheetState(
            image = ImageSource.fromDrawable(R.drawable.ic_special),
            title = StringSource.fromResource(R.string.special_delivery),
            subtitle = StringSource.fromResource(R.string.whole_world_waiting),
            ctaText = StringSource.fromResource(R.string.claim_free_trial),
            dismissButtonText = StringSource.fromResource(R.string.not_now)
        )
    )

    private fun markUpsellBannerShown() {
        // The write runs in viewModelScope, so callers return at once, and it is cancelled if the
        // view model is cleared first.
        viewModelScope.launch {
            scheduledEventRepository.addScheduledEvent(macAddress, ScheduledEventType.ShowUpsellBottomSheet)
        }
    }

    suspend fun onUpsellBottomSheetViewed() {
        // macAddress ties this page view to the device the sheet was opened for.
        logPageViewed.logPageViewed(PageType.UPSELL_BOTTOM_SHEET, product, macAddress = macAddress)
    }

    fun onShowPaywallTapped() {
        logBottomSheetButtonTapped.log(LogBottomSheetButtonTapped.ButtonType.ShowPaywall)
    }

    /**
     * Dismissal and "not now" both store the event, but the paywall tap does not.
     */
    fun onDismissed() {
        logBottomSheetDismissed.log(LogBottomSheetDismissed.BottomSheetDismissType.Upsell)
        markUpsellBannerShown()
    }

    fun onNotNowClicked() {
        logBottomSheetButtonTapped.log(LogBottomSheetButtonTapped.ButtonType.NotNow)
        markUpsellBannerShown()
    }
}
