package com.lornerel.rest.feature.payWall

import android.app.Activity
import android.widget.Button
import co.vallenor.rest.data.api.HatchAPI
import co.vallenor.rest.data.api.service.signUp
import co.vallenor.rest.domain.Product
import co.vallenor.rest.domain.SubscriptionRepository
import com.android.billingclient.api.ProxyBillingActivity
import com.lornerel.rest.StandIns
import com.lornerel.rest.api.HatchApiClient
import com.lornerel.rest.awaitTrue
import com.lornerel.rest.click
import com.lornerel.rest.startFollowing
import com.lornerel.rest.tap
import com.lornerel.rest.views
import com.revenuecat.purchases.Purchases
import io.fenteno.ext.Fenteno
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.backend.PlayBillingService

/**
 * Buying on a placement's paywall: a kid device that needs a subscription, tapped on Home by an unpaid member, opens
 * the paywall of its general placement, whose presentation (published on the paywall SDK's dashboard) offers the
 * store's plan; the member taps it, the app launches the Play Store's billing flow, the member buys, and the paywall
 * closes with the member premium in the store (RevenueCat stand-in) and in the app's subscription state.
 */
@RunWith(RobolectricTestRunner::class)
class FentenoPaywallTest {
    companion object {
        @BeforeClass @JvmStatic fun start() = StandIns.start()
        @AfterClass @JvmStatic fun stop() = StandIns.stop()
    }

    /** Runs [block] off the main thread while the main looper, where the store's answers arrive, keeps turning. */
    @OptIn(DelicateCoroutinesApi::class)
    private fun <T> awaitOnMain(block: suspend () -> T): T {
        val result = GlobalScope.async(Dispatchers.IO) { block() }
        awaitTrue { result.isCompleted }
        return result.getCompleted()
    }

    @Test
    fun aDeviceNeedingASubscriptionOpensItsPlacementsPaywallWhereTheMemberBuys() {
        val app = RuntimeEnvironment.getApplication()
        StandIns.prepare()
        PlayBillingService.install(app)
        // The riot's general placement as the dashboard publishes it: a presentation offering the store's premium plan.
        Fenteno.publish("riot_general_placement", "rest_premium")
        signUp("Fay", "fay@example.com", "secret-6")
        val mac = "A1:B2:C3:D4:E5:51"
        val devices: HatchAPI = HatchApiClient
        // Hardware 5.129.129 is used only with a subscription.
        devices.createDevice(Product.RIOT, mac, "5.129.129").blockingGet()
        devices.registerDevice(Product.RIOT, mac).blockingGet()
        devices.renameDevice(Product.RIOT, mac, "Loft").blockingGet()

        val home = startFollowing(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        click(home, "Loft")
        awaitTrue { shadowOf(home).peekNextStartedActivity() != null }
        val opened = shadowOf(home).nextStartedActivity
        assertEquals(FentenoPaywallActivity::class.java.name, opened.component?.className)
        val paywall = Robolectric.buildActivity(FentenoPaywallActivity::class.java, opened).setup().get()

        // The placement's presentation shows the plan; the member taps it and the app opens the Play Store's flow.
        awaitTrue { views(paywall.window.decorView).filterIsInstance<Button>().any { it.text == "rest_premium" } }
        tap(views(paywall.window.decorView).filterIsInstance<Button>().single { it.text == "rest_premium" })
        awaitTrue { shadowOf(paywall).peekNextStartedActivity() != null }
        val flow = shadowOf(paywall).nextStartedActivity
        assertEquals(ProxyBillingActivity::class.java.name, flow.component?.className)
        val billing: Activity = Robolectric.buildActivity(ProxyBillingActivity::class.java, flow).setup().get()

        // The member buys on the store's screen: the purchase reaches the store, and the paywall closes, done.
        PlayBillingService.completePurchase(billing)
        awaitTrue { paywall.isFinishing }
        // Asked afresh, the store holds the member's Play subscription.
        Purchases.sharedInstance.invalidateCustomerInfoCache()
        val state = awaitOnMain { GlobalContext.get().get<SubscriptionRepository>().getSubscriberInfo() }
        assertTrue(state.isHatchPremiumMember && state.isFromPlayStore)
    }
}
