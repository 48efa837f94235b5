/*
 * Mirrors the payment manager's purchaser state for observers and starts a product load when that
 * state holds no packages.
 */
package com.lornerel.rest.feature.premiumPreview.viewModel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.lornerel.lib.domain.HBProduct
import com.lornerel.lib.inAppPayments.HBInAppPaymentsManager
import com.lornerel.rest.util.launchSafe
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.rx2.await

class PremiumPreviewViewModel(
    private val inAppPaymentsManager: HBInAppPaymentsManager
) : ViewModel() {

    val purchaserInfo: StateFlow<HBInAppPaymentsManager.HBPurchaserInfo> = inAppPaymentsManager.purchaserInfoStateFlow

    fun updatePackageInfoIfNeeded(product: HBProduct) {
        // Null and empty package lists both trigger the load; any non-empty list skips it.
        if (purchaserInfo.value.packages.isNullOrEmpty()) {
            viewModelScope.launchSafe {
                // The awaited result is discarded here.
                inAppPaymentsManager.loadProducts(product).await()
            }
        }
    }
}
