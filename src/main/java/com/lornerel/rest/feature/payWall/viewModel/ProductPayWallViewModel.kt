/*
 * Supplies paywall copy for one fixed product and device. Each purchaser info emission is turned
 * into copy by the use case, using its trial eligibility. mapLatest cancels an unfinished lookup
 * when newer purchaser info arrives.
 */
package com.lornerel.rest.feature.payWall.viewModel

import androidx.lifecycle.ViewModel
import com.lornerel.lib.domain.HBProduct
import com.lornerel.lib.domain.model.subscription.HatchPaywallCopy
import com.lornerel.lib.inAppPayments.HBInAppPaymentsManager
import com.lornerel.rest.domain.usecase.GetProductPaywallCopyUseCase
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.mapLatest

internal class ProductPayWallViewModel(
    private val macAddress: String,
    private val product: HBProduct,
    private val inAppPaymentsManager: HBInAppPaymentsManager,
    private val getProductPaywallCopyUseCase: GetProductPaywallCopyUseCase
) : ViewModel() {

    /**
     * Only trial eligibility varies between lookups, because product and macAddress stay fixed for
     * this ViewModel.
     */
    val copyFlow: Flow<HatchPaywallCopy?> = inAppPaymentsManager.purchaserInfoStateFlow.mapLatest { purchaserInfo ->
        getProductPaywallCopyUseCase.getPaywallCopyByPhase(
            product = product,
            macAddress = macAddress,
            isTrialEligible = purchaserInfo.isTrialEligible
        )
    }

}
