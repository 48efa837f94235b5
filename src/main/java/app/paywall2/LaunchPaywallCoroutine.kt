/*
 * Stores everything needed to open a paywall from an activity. Calling it asks
 * PaywallIntentFactory for an intent with these stored arguments, then starts that intent from the
 * stored ComponentActivity.
 */
package app.paywall2

import androidx.activity.ComponentActivity
import app.analytics.ScreenSourceId
import app.routine4.IoTDevice
import kotlinx.coroutines.CoroutineScope
import paywall3.PlacementType

class LaunchPaywallCoroutine(
    private val factory: PaywallIntentFactory,
    private val activity: ComponentActivity,
    private val device: IoTDevice,
    private val source: ScreenSourceId,
    private val packageId: String?,
    private val placementType: PlacementType
) {
    /**
     * Suspends while the factory looks up the member, then starts whichever paywall the factory
     * chose.
     */
    suspend operator fun invoke(scope: CoroutineScope) {
        val intent = factory.makePaywallIntent(activity, device, source, packageId, placementType)
        activity.startActivity(intent)
    }
}
