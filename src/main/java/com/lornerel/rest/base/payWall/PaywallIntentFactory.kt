/*
 * Chooses which paywall screen to open and builds its Intent. makePaywallIntent loads the member
 * and the subscriber state, then picks either the Fenteno paywall or the product paywall.
 * launchPaywall runs that suspend work in the activity's lifecycle scope and starts the resulting
 * Intent.
 */
package com.lornerel.rest.base.payWall

import android.content.Context
import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.lifecycle.lifecycleScope
import co.vallenor.rest.usecase.GetMemberUseCase
import co.vallenor.rest.usecase.logging.PageViewSource
import co.vallenor.rest.usecase.paywall.GetSubscriberInfo
import com.lornerel.rest.feature.payWall.ProductPayWallActivity
import com.lornerel.lib.domain.model.iot.IoTDevice
import kotlinx.coroutines.launch

class PaywallIntentFactory(
    private val getMemberUseCase: GetMemberUseCase,
    private val getSubscriberInfo: GetSubscriberInfo
) {

    fun launchPaywall(
        activity: ComponentActivity,
        ioTDevice: IoTDevice,
        source: PageViewSource,
        selectedPackageId: String?,
        placement: Placement
    ) {
        // The coroutine belongs to the activity's lifecycleScope, so it is cancelled if the
        // activity is destroyed before the loads finish, and then no screen is started.
        activity.lifecycleScope.launch {
            val intent = makePaywallIntent(
                activity,
                ioTDevice,
                source,
                selectedPackageId,
                placement
            )
            activity.startActivity(intent)
        }
    }

    suspend fun makePaywallIntent(
        context: Context,
        ioTDevice: IoTDevice,
        source: PageViewSource,
        selectedPackageId: String? = null,
        placement: Placement = Placement.GeneralPlacement
    ): Intent {
        // Both lookups run one after the other on every call, before any choice is made. An
        // exception from either escapes to the caller, so launchPaywall then starts nothing.
        val users = getMemberUseCase.getMember()
        val deviceState = getSubscriberInfo.loadSubscriberInfo()
        // The Fenteno paywall is used only when a result exists for this placement and a member is present
        return if (usesFenteno(placement, ioTDevice, !deviceState.isSubscribed()) != null && users != null) {
            FentenoPaywallActivity.createIntent(
                context, placement, ioTDevice, source
            )
        } else {
            // selectedPackageId reaches only this paywall; the Fenteno route does not receive
            // it.
            ProductPayWallActivity.createIntent(
                context, ioTDevice, source, selectedPackageId = selectedPackageId
            )
        }
    }
}
