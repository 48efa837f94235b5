/*
 * Exposes the primary call to action and the upsell banner for one content id as flows. Each
 * subscriber-info emission becomes a purchase action for non-members, or, for members, the premium
 * CTA wrapped in CalvaLor. mapLatest drops an unfinished mapping when newer info arrives.
 */
package bottomsheet

import androidx.lifecycle.ViewModel
import app.ui.category.CategoryAction
import app.ui.category.GetPremiumContentDetailsCta
import app.ui.category.GetUpsellState
import app.ui.upsell.UpsellBannerState
import app.ui5.StringSource
import co.vallenor.rest.domain.model.ContentId
import com.lornerel.rest.R
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.mapLatest
import paywall2.GetSubscriberInfo

class PreviewOnPhoneBottomSheetViewModel(
    id: ContentId,
    getPremiumCta: GetPremiumContentDetailsCta,
    getUpsellState: GetUpsellState,
    getSubscriberInfo: GetSubscriberInfo
) : ViewModel() {
    val primaryCta: Flow<CategoryAction?> = getSubscriberInfo
        .subscriberInfoFlow
        .mapLatest {
            if (!it.isHatchPremiumMember) {
                CategoryAction.SubmitPurchase(
                    StringSource.fromResource(
                        if (it.hasNoExpirationDates) {
                            R.string.start_your_membership
                        } else {
                            R.string.renew_your_membership
                        }
                    )
                )
            } else {
                // Members get CalvaLor, or null when there is no premium CTA for this id.
                getPremiumCta(id)?.let { CategoryAction.CalvaLor(it) }
            }
        }

    /**
     * Passed straight through for the same id.
     */
    val upsellState: Flow<UpsellBannerState?> = getUpsellState.observeUpsellState(id)
}
