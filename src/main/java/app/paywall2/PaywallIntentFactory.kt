/*
 * Decides which paywall activity to open and builds its Intent. It reads the current member, maps
 * the screen source to a PageViewSource, then checks the device's placement. With no placement it
 * opens ProductPayWallActivity; with a placement and a non-null member it opens
 * FentenoPaywallActivity; with a placement but no member it falls back to ProductPayWallActivity.
 */
package app.paywall2

import android.content.Context
import android.content.Intent
import app.analytics.ScreenSourceId
import app.di4.GetMemberUseCase
import app.routine4.IoTDevice
import co.vallenor.rest.usecase.logging.PageViewSource
import com.lornerel.rest.feature.payWall.ProductPayWallActivity
import com.lornerel.rest.feature.payWall.FentenoPaywallActivity
import paywall3.PlacementType
import paywall3.placementFor

class PaywallIntentFactory(
    private val getMemberUseCase: GetMemberUseCase
) {
    suspend fun makePaywallIntent(
        context: Context,
        ioTDevice: IoTDevice,
        source: ScreenSourceId,
        selectedPackageId: String? = null,
        placementType: PlacementType = PlacementType.General
    ): Intent {
        // Read once before the branch checks; only the Fenteno branch depends on it.
        val member = getMemberUseCase.getMember()
        // The paywall screens take the fuller PageViewSource enum; the names match ScreenSourceId's.
        val pageViewSource = PageViewSource.valueOf(source.name)

        return when {
            // Checked first, so a missing placement sends even a known member to the product
            // paywall.
            placementType.placementFor(ioTDevice) == null -> {
                ProductPayWallActivity.createIntent(
                    context = context,
                    ioTDevice = ioTDevice,
                    source = pageViewSource,
                    selectedPackageId = selectedPackageId
                )
            }

            // Only a known member with a placement reaches the Fenteno paywall, which receives
            // placementType but not selectedPackageId.
            member != null -> {
                FentenoPaywallActivity.createIntent(
                    context = context,
                    placementType = placementType,
                    ioTDevice = ioTDevice,
                    source = pageViewSource
                )
            }

            else -> {
                // Reached only when there is a placement but no member, and builds the same intent
                // as the first branch.
                ProductPayWallActivity.createIntent(
                    context = context,
                    ioTDevice = ioTDevice,
                    source = pageViewSource,
                    selectedPackageId = selectedPackageId
                )
            }
        }
    }
}
