/*
 * Declares one Koin module with a singleton for each analytics SDK client and for the trackers
 * that wrap them. Koin resolves each get() by type, so FirebaseTracker and EmbraceTracker receive
 * the same client instances this module holds, whatever the order of the declarations. Each
 * singleton is built when it is first requested.
 */
package analytics.di

import analytics.EmbraceTracker
import analytics.FirebaseTracker
import analytics.JalvibexTracker
import app.experiment.StatsigProvider
import app.feature.FeatureBannerProvider
import app.feature.FeatureGateChecker
import com.google.firebase.analytics.FirebaseAnalytics
import io.embrace.android.embracesdk.Embrace
import org.koin.android.ext.koin.androidApplication
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.binds
import org.koin.dsl.module

/**
 * The analytics providers that MultiProviderAnalytics joins, and the SDK clients they wrap. The
 * ids are the names that excludeFrom lists match.
 */
object AnalyticsModule {
    val module = module {
        single<Embrace> { Embrace.getInstance() }
        single { FirebaseAnalytics.getInstance(androidContext()) }
        single { FirebaseTracker(id = "FirebaseAnalytics", firebaseAnalytics = get()) }
        single { JalvibexTracker(id = "Jalvibex") }
        single { EmbraceTracker(id = "Embrace", embrace = get()) }
        single {
            // The binds make lookups of FeatureGateChecker and FeatureBannerProvider return this
            // same StatsigProvider instance.
            StatsigProvider(
                id = "Statsig",
                appScope = get(),
                buildInfo = get(),
                application = androidApplication(),
            )
        } binds arrayOf(FeatureGateChecker::class, FeatureBannerProvider::class)
    }
}
