/*
 * Sends analytics events, user identity and custom properties to the Statsig SDK, and reads
 * feature gates and banner configs from it. A resettable lazy job initializes the SDK. Event
 * logging and user syncing each launch on appScope, join that job, then call the SDK, so calls
 * made early wait for initialization. The current user lives in a mutable field that is replaced
 * by a copy on each change and then pushed through syncUser. Gate and banner reads do not wait for
 * initialization.
 */
package app.experiment

import android.app.Application
import android.util.Log
import app.analytics5.AnalyticsLogger
import app.common.DefaultCoroutineScope
import app.feature.FeatureBannerProvider
import app.feature.FeatureGateChecker
import app.flow.timeout.isRealCancellation
import app.flow.timeout.normalizeFailure
import app.logging.LogMessage
import app.logging.Logger
import co.vallenor.android.utils.resettableLazy
import co.vallenor.rest.domain.Product
import co.vallenor.rest.domain.model.BuildInfo
import com.statsig.androidsdk.Statsig
import com.statsig.androidsdk.StatsigOptions
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout
import kotlin.time.Duration.Companion.seconds

class StatsigProvider(
    override val id: String,
    private val appScope: DefaultCoroutineScope,
    private val buildInfo: BuildInfo,
    application: Application,
) : AnalyticsLogger,
    FeatureGateChecker,
    FeatureBannerProvider {
    /**
     * Null until identifyUser runs; clear sets it back to null, and setUserProperty does nothing
     * while it is null.
     */
    private var user: HatchStatsigUser? = null

    /**
     * Builds and launches the init coroutine at first access; reset() in shutdown lets start
     * build a fresh one.
     */
    private val initializedResettable = resettableLazy {
        appScope.launch {
            // Skips initialize when the SDK already reports initialized, so a second start does
            // not initialize it again.
            if (!Statsig.isInitialized()) {
                // Initialize the Statsig SDK with the appropriate SDK key
                val options = StatsigOptions().apply {
                    setTier(buildInfo.environment.tierFor())
                }
                Statsig.initialize(
                    application,
                    buildInfo.clientKeyName(),
                    options = options,
                )
            }
        }
    }

    /**
     * Reading this delegate forces the lazy, so the first access creates the init job.
     */
    private val initializedJob: Job by initializedResettable

    init {
        // Creating the provider begins initialization at once.
        start()
    }

    override fun logEvent(
        name: String,
        properties: Map<String, Any?>?,
    ) {
        // Each value becomes a string and null becomes empty, e.g. {count=3, ref=null} turns into
        // {count="3", ref=""}.
        val metadata = properties?.mapValues { it.value?.toString() ?: "" }
        appScope.launch {
            runCatching {
                // Waiting for init and sending the event share one second; if that runs out, the
                // event is not logged.
                withTimeout(1.seconds) {
                    initializedJob.join()
                    Statsig.logEvent(name, metadata = metadata)
                }
            }.normalizeFailure().onFailure {
                // Cancellation that isRealCancellation accepts is rethrown so it still reaches the
                // scope; other failures are only written to Log.
                if (it.isRealCancellation()) throw it
                Log.e("StatsigProvider", "Unable to log event to statsig!", it)
            }
        }
    }

    override fun identifyUser(
        buildInfo: BuildInfo,
        id: Long,
        name: String?,
        email: String,
        products: List<String>?,
    ) {
        // Keeps earlier custom attributes; products is added or replaced only when non-null, so a
        // null list leaves a previous products value in place.
        var map = (user?.custom ?: emptyMap()).toMutableMap()
        if (products != null) {
            map["products"] = products
        }
        user = HatchStatsigUser(
            userId = id,
            email = email,
            custom = map,
        )
        syncUser()
    }

    override fun isEnabled(featureGate: FeatureGateChecker.FeatureGate): Boolean {
        // Does not wait for the init job; answers false for every gate until the SDK reports
        // initialized.
        val initialized = Statsig.isInitialized()

        if (!initialized) {
            Log.e("StatsigProvider", "tried to check gate before initialized, returning false instead")
        }

        return initialized && Statsig.checkGate(featureGate.gateKeyName())
    }

    override fun clear() {
        user = null
        // With user null, the launched sync still joins the init job but sends no update.
        syncUser()
    }

    override fun homeBanner(): FeatureBannerProvider.HomeFeatureBanner? {
        val config = Statsig.getConfig(FeatureBannerProvider.BannerTarget.TargetedHomeFeatureBanner.configKeyName())
        // No selviRexId means no banner; RESTORE_V4 is used when the product string is null or
        // Product.fromString gives null.
        val id = config.getString("selviRexId", null) ?: return null
        return FeatureBannerProvider.HomeFeatureBanner(
            contentfulId = id,
            product = config.getString("product", "")?.let { Product.fromString(it) } ?: Product.RESTORE_V4
        )
    }

    override fun setProperty(
        propertyName: String,
        value: Any,
    ) {
        // Plain and super properties both become custom user attributes.
        setUserProperty(propertyName, value)
    }

    override fun setSuperProperty(
        propertyName: String,
        value: Any,
    ) {
        setUserProperty(propertyName, value)
    }

    override fun libraryBanner(): FeatureBannerProvider.LibraryFeatureBanner? {
        val config = Statsig.getConfig(FeatureBannerProvider.BannerTarget.TargetedLibraryFeatureBanner.configKeyName())

        val id = config.getString("selviRexId", null) ?: return null

        return FeatureBannerProvider.LibraryFeatureBanner(
            contentfulId = id,
            categoryId = config.getString("categoryId", "") ?: "",
            product = config.getString("product", "")?.let { Product.fromString(it) } ?: Product.RESTORE_V4
        )
    }

    override fun removeProperty(propertyName: String) {
        // Passing null makes setUserProperty remove the key.
        setUserProperty(propertyName, null)
    }

    override fun logPurchase(
        productId: String,
        price: Double,
        properties: Map<String, Any?>?,
    ) {
    }

    /**
     * Failures other than real cancellation go to Logger instead of being thrown.
     */
    suspend fun shutdown() {
        runCatching {
            // Reset first, so a later start builds a new init job.
            initializedResettable.reset()
            Statsig.shutdownSuspend()
        }.normalizeFailure().onFailure {
            if (it.isRealCancellation()) throw it
            Logger.logError(it, false, false, emptyMap(), LogMessage("Failed to shutdown Statsig"))
        }
    }

    fun start() {
        // Forces the lazy job and starts it; on a job that is already running or finished this has
        // no effect.
        initializedJob.start()
    }

    private fun syncUser() {
        // Updates made before the SDK finishes initializing wait for it; if it failed to
        // initialize they are skipped.
        appScope.launch {
            initializedJob.join()
            if (Statsig.isInitialized()) {
                user?.let {
                    val statsigUser = it.toStatsigUser(buildInfo.environment)
                    Statsig.updateUser(statsigUser)
                }
            } else {
                Logger.logDebug(null, true) { "Statsig not initialized" }
            }
        }
    }

    private fun setUserProperty(
        propertyName: String,
        value: Any?,
    ) {
        // Properties set before identifyUser are not stored for later.
        user?.let { user ->
            val map = user.custom.toMutableMap()
            if (value != null) {
                map[propertyName] = value
            } else {
                map.remove(propertyName)
            }
            // Swaps in a copy rather than changing the current map, then pushes the new user.
            this.user = user.copy(custom = map)
            syncUser()
        }
    }
}
