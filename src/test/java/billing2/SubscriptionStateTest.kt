/*
 * Runs the app's Koin definitions for subscriptions, under Robolectric, against a local
 * BackendServer and RevenueCatStore that are started fresh for each test. start points the
 * backend.url property and Purchases.proxyURL at those servers before Koin starts, and stop undoes
 * that after Koin stops. The test signs a member up and then reads SubscriberInfo three times,
 * changing what the backend or the store reports between reads. Each read clears the cached
 * customer info and calls the repository through awaitOnMain, which keeps the main looper running
 * so that answers delivered there can arrive.
 */
package billing2

import analytics.di.AnalyticsModule
import android.Manifest
import android.app.Application
import android.os.Looper
import app.api.AppPreferences
import app.di.AppModule
import app.di2.AmplitudeClientDefinition
import app.di2.AmplitudeConfigDefinition
import app.di2.DeviceRepositoryDefinition
import app.di2.FactoryDefinition
import app.di2.HatchApiDefinition
import app.di2.PurchasesSingleDefinition
import app.di2.SubscriptionRepositoryDefinition
import co.vallenor.rest.data.api.service.memberDefinitions
import co.vallenor.rest.data.api.service.signUp
import co.vallenor.rest.domain.SubscriptionRepository
import co.vallenor.rest.domain.SubscriptionRepository.SubscriberInfo
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import com.revenuecat.purchases.Purchases
import hatch.api.client.networkModule
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.GlobalContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.backend.BackendServer
import stubs.backend.RevenueCatStore

/**
 * Subscription state: a new member is free; a subscription that the app's backend knows of, or an entitlement that
 * the store (RevenueCat stand-in) grants to the member, makes them premium. Through the app's Koin definitions.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SubscriptionStateTest {
    private lateinit var backend: BackendServer
    private lateinit var store: RevenueCatStore

    @Before
    fun start() {
        val context = RuntimeEnvironment.getApplication()
        shadowOf(context).grantPermissions(Manifest.permission.INTERNET)
        // Port 0 lets the server take a free port, which backend.port() gives back for the URL.
        backend = BackendServer.start(0)
        store = RevenueCatStore.start(0)
        System.setProperty("backend.url", "http://localhost:${backend.port()}/")
        // This sends the Purchases SDK's requests to this test's store rather than to the public
        // service.
        Purchases.proxyURL = store.url()
        // The app is initialised only once per process, because initialising the default
        // FirebaseApp a second time throws.
        if (FirebaseApp.getApps(context).isEmpty()) FirebaseApp.initializeApp(context, FirebaseOptions.Builder().setApplicationId("1:0:android:0").setProjectId("rest").build())
        val billing = module {
            single(definition = HatchApiDefinition)
            single(definition = FactoryDefinition)
            single(definition = DeviceRepositoryDefinition)
            single(definition = AmplitudeClientDefinition)
            single(definition = AmplitudeConfigDefinition)
            single(definition = PurchasesSingleDefinition)
            single(definition = SubscriptionRepositoryDefinition)
        }
        // Koin can run only once at a time, so stop must call stopKoin before the next test starts
        // it again.
        startKoin {
            androidContext(context)
            modules(networkModule, AppModule, app.repository2.appModule, AnalyticsModule.module, memberDefinitions(), billing)
        }
    }

    @After
    fun stop() {
        stopKoin()
        store.stop()
        backend.stop()
        System.clearProperty("backend.url")
    }

    /** Runs [block] off the main thread while the main looper, where the store's answers arrive, keeps turning. */
    @OptIn(DelicateCoroutinesApi::class)
    private fun <T> awaitOnMain(block: suspend () -> T): T {
        // The block runs on IO because it waits for work that only the main looper, which this
        // thread drives, can finish.
        val result = GlobalScope.async(Dispatchers.IO) { block() }
        // The wait is at most 400 rounds with a 50 ms sleep each, about 20 s plus idling, before
        // it fails with "no answer".
        repeat(400) {
            // getCompleted rethrows the block's exception if it failed.
            if (result.isCompleted) return result.getCompleted()
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        error("no answer")
    }

    @Test
    fun memberIsFreeUntilTheBackendOrTheStoreSaysPaid() {
        signUp("Sam", "sam@example.com", "secret-5")
        val koin = GlobalContext.get()
        val memberId = koin.get<AppPreferences>().userId.toString()
        // The cast fails with ClassCastException if the definition binds any other
        // SubscriptionRepository.
        val subscriptions = koin.get<SubscriptionRepository>() as RevenueCatManager
        assertEquals(memberId, koin.get<Purchases>().appUserID)

        fun state(): SubscriberInfo {
            // Without this, a later read could return the customer info cached by an earlier one
            // and miss the new entitlement.
            Purchases.sharedInstance.invalidateCustomerInfoCache()
            return awaitOnMain { subscriptions.getSubscriberInfo() }
        }
        assertFalse(state().isHatchPremiumMember)

        // A subscription known only to the backend gives premium, and isFromPlayStore stays false.
        backend.setSubscribed("sam@example.com", true)
        state().let { assertTrue(it.isHatchPremiumMember); assertFalse(it.isFromPlayStore) }

        backend.setSubscribed("sam@example.com", false)
        // With the backend flag cleared, the store's "premium" entitlement alone must give
        // premium, and it is marked as coming from the Play Store.
        store.grantEntitlement(memberId, "premium", "monthly")
        state().let { assertTrue(it.isHatchPremiumMember); assertTrue(it.isFromPlayStore) }
    }
}
