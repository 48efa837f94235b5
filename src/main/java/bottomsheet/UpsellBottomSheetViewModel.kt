/*
 * Drives an upsell bottom sheet: subscriber info is mapped to a trial-eligibility flag, which
 * picks the subtitle and call-to-action strings in the exposed UI state. The tap and dismiss
 * handlers send analytics events. The dismiss and not-now paths also clear this device's scheduled
 * ShowUpsellBottomSheet records. logUpsellViewed is a suspend function, so the caller has to run
 * it from its own coroutine.
 */
package bottomsheet

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.analytics.ButtonTapAnalytics
import app.analytics.DismissAnalytics
import app.analytics.LogPageViewed
import app.analytics.ScreenName
import app.api.DeviceRecordStore
import co.vallenor.rest.domain.Product
import app.ui5.ImageSource2
import app.ui5.StringSource
import co.vallenor.rest.domain.model.ScheduledEventType
import com.lornerel.rest.R
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import paywall2.GetSubscriberInfo

class UpsellBottomSheetViewModel(
    private val macAddress: String,
    private val product: Product,
    private val scheduledEventRepository: DeviceRecordStore,
    getSubscriberInfo: GetSubscriberInfo,
    private val logPageViewed: LogPageViewed,
    private val logBottomSheetButtonTapped: ButtonTapAnalytics,
    private val logBottomSheetDismissed: DismissAnalytics,
) : ViewModel() {
    /**
     * Trial eligibility holds when the subscriber info has no expiration dates, and it is
     * recomputed on each subscriber info emission.
     */
    private val isTrialEligible = getSubscriberInfo.subscriberInfoFlow.map { it.hasNoExpirationDates }

    /**
     * Eager sharing starts collecting when the view model is built. Until the first emission, the
     * initial value shows the trial-eligible wording.
     */
    val uiState: StateFlow<UpsellBottomSheetState> = isTrialEligible.map { trialEligible ->
        UpsellBottomSheetState(
            image = ImageSource2.fromResource(R.drawable.absolem),
            title = StringSource.resource(R.string.special_delivery),
            subTitle = StringSource.resource(if (trialEligible) R.string.whole_world_waiting else R.string.whole_world_waiting_no_trial),
            cta = StringSource.resource(if (trialEligible) R.string.claim_free_trial else R.string.reactivate_now),
            cancelButton = StringSource.resource(R.string.not_now),
        )
    }.stateIn(viewModelScope, SharingStarted.Eagerly, UpsellBottomSheetState(ImageSource2.fromResource(R.drawable.absolem), StringSource.resource(R.string.special_delivery), StringSource.resource(R.string.whole_world_waiting), StringSource.resource(R.string.claim_free_trial), StringSource.resource(R.string.not_now)))

    /**
     * This handler only logs the tap, and the scheduled records stay in place.
     */
    fun onShowPaywallTapped() {
        logBottomSheetButtonTapped.logButtonTap(ButtonTapAnalytics.ButtonType.ShowPaywall)
    }

    fun onUpsellDismissed() {
        logBottomSheetDismissed.logDismissed(DismissAnalytics.DismissType.Upsell)
        markUpsellBannerShown()
    }

    fun onNotNowTapped() {
        logBottomSheetButtonTapped.logButtonTap(ButtonTapAnalytics.ButtonType.NotNow)
        markUpsellBannerShown()
    }

    /**
     * Clearing the records for this MAC address and event type marks the sheet as shown. The
     * launch returns at once, and the clear is cancelled if the view model is cleared first.
     */
    private fun markUpsellBannerShown() {
        viewModelScope.launch {
            scheduledEventRepository.clearRecords(macAddress, ScheduledEventType.ShowUpsellBottomSheet)
        }
    }

    suspend fun logUpsellViewed() {
        logPageViewed(ScreenName.UPSELL_BOTTOM_SHEET, product, macAddress = macAddress)
    }
}
