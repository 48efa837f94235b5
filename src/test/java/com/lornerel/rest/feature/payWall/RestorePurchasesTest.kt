package com.lornerel.rest.feature.payWall

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.children
import androidx.compose.ui.semantics.SemanticsActions
import app.analytics.ScreenSourceId
import app.api.AppPreferences
import app.api.IoTDeviceRepository
import app.paywall2.PaywallIntentFactory
import co.vallenor.rest.data.api.HatchAPI
import co.vallenor.rest.domain.Product
import com.lornerel.rest.R
import com.lornerel.rest.StandIns
import com.lornerel.rest.awaitTrue
import com.lornerel.rest.composeNodes
import com.lornerel.rest.createAccount
import com.lornerel.rest.enterCredentials
import com.lornerel.rest.feature.settings.SettingsActivity
import com.lornerel.rest.idle
import com.lornerel.rest.screenLines
import com.lornerel.rest.startFollowing
import com.lornerel.rest.tap
import com.lornerel.rest.texts
import com.revenuecat.purchases.Purchases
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
 * Restore purchases and manage the subscription: a member signs in on the welcome screen; on the product paywall,
 * "Restore purchases" with nothing bought tells the member that nothing was restored and keeps offering the purchase;
 * once the store (RevenueCat stand-in) holds a Play subscription under the member's id, restoring makes them premium
 * (the paywall shows Done), and the settings then offer "Manage subscription", which opens the Play Store's
 * subscriptions page for that product.
 */
@RunWith(RobolectricTestRunner::class)
class RestorePurchasesTest {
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
    fun restoreFindsOnlyWhatTheStoreHoldsAndSettingsManageIt() {
        val app = RuntimeEnvironment.getApplication()
        StandIns.prepare()
        PlayBillingService.install(app)
        // A member of the backend signs in on the welcome screen: the store's user is then that member.
        createAccount("ria@example.com", "secret-9", "Ria")
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val welcome = startFollowing(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        enterCredentials(welcome, "ria@example.com", "secret-9")
        // Signed in, the welcome screen goes on (to auto-connect, then Home, which this test leaves unstarted).
        awaitTrue { shadowOf(welcome).nextStartedActivity != null }
        val koin = GlobalContext.get()
        val api = koin.get<HatchAPI>()
        api.createDevice(Product.REST_PLUS, "A1:B2:C3:D4:E5:1F", "2").blockingGet()
        api.registerDevice(Product.REST_PLUS, "A1:B2:C3:D4:E5:1F").blockingGet()
        val device = awaitOnMain { koin.get<IoTDeviceRepository>().fetchIoTDevices(true) }.single()
        val intent = awaitOnMain { koin.get<PaywallIntentFactory>().makePaywallIntent(app, device, ScreenSourceId.ContentLibrary) }
        val paywall = Robolectric.buildActivity(ProductPayWallActivity::class.java, intent).setup().get()
        val pay = paywall.findViewById<TextView>(R.id.payButton)!!
        // The activity's own link, beside the pay button (the fragment's layout has a view of that id too).
        val restore = (pay.parent as ViewGroup).children.single { it.id == R.id.restorePurchasesTextView }
        awaitTrue { pay.text.isNotEmpty() }
        val offer = pay.text.toString()

        // Nothing bought: nothing restored, the purchase is still offered.
        tap(restore)
        awaitTrue { screenLines(paywall).any { app.getString(R.string.no_restored_purchases) in it } }
        assertEquals(offer, pay.text.toString())

        // A Play subscription the store holds for the member (bought on another phone) is restored: the paywall is done.
        StandIns.store.grantEntitlement(koin.get<AppPreferences>().userId.toString(), "premium", "rest_premium")
        // The SDK's cached customer info has gone stale, as it does after five minutes.
        Purchases.sharedInstance.invalidateCustomerInfoCache()
        tap(restore)
        awaitTrue { pay.text.toString() == app.getString(R.string.done) }
        assertEquals(Activity.RESULT_OK, shadowOf(paywall).resultCode)

        // The settings now manage it on the Play Store.
        val settings = startFollowing(SettingsActivity.buildIntent(app))
        val manage = app.getString(R.string.manage_subscription)
        awaitTrue { composeNodes(settings.window.decorView).any { SemanticsActions.OnClick in it.config && manage in it.texts() } }
        composeNodes(settings.window.decorView).last { SemanticsActions.OnClick in it.config && manage in it.texts() }
            .config[SemanticsActions.OnClick].action!!.invoke()
        idle()
        val store = shadowOf(settings).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals("https://play.google.com/store/account/subscriptions?sku=rest_premium&package=com.lornerel.rest", store.dataString)
    }
}
