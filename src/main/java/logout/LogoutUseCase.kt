/*
 * Signs a user out by clearing state held in several stores. The work is split in two. A coroutine
 * on the app-wide scope clears the device cache, the database tables, onboarding progress and two
 * data stores. Meanwhile the calling thread stops the nightlight checks, disconnects any connected
 * nightlight, clears analytics and preferences, and ends the current flow. Because the coroutine
 * is only launched, logout() returns before the background clearing is done. Failures there are
 * logged and are not reported to the caller.
 */
package logout

import analytics.bridge.DebugModeLogger
import analytics.bridge.MultiProviderAnalytics
import app.api.AppPreferences
import app.api.IoTDeviceRepository
import app.device3.DeviceConnection
import app.di.DebugOptionsDataStore
import app.di.DeviceCommandStateDataStore
import com.lornerel.rest.flow.FlowManager
import app.flow.timeout.isRealCancellation
import app.flow.timeout.normalizeFailure
import app.logging.Logger
import app.nightlight.NightlightManager
import co.vallenor.rest.data.db.RHBDatabase
import co.vallenor.rest.domain.SubscriptionRepository
import com.urbanairship.UAirship
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import onboarding3.ProgressiveOnboardingUseCase
import schedulers.SchedulerProvider

class LogoutUseCase(
    private val inAppPaymentsManager: SubscriptionRepository,
    private val iotClient: DeviceConnection,
    private val configRepository: AppPreferences,
    private val database: RHBDatabase,
    private val debugModeLogger: DebugModeLogger,
    private val appScope: CoroutineScope,
    private val analyticsManager: MultiProviderAnalytics,
    private val ioTDeviceFetcher: IoTDeviceRepository,
    private val onboardingUseCase: ProgressiveOnboardingUseCase,
    private val deviceCommandStateDataStore: DeviceCommandStateDataStore,
    private val debugOptionsDataStore: DebugOptionsDataStore,
) {

    fun logout() {
        UAirship.shared().namedUser.P()
        // Clear remote and locally stored user state in the background
        appScope.launch {
            // The steps run in order inside one runCatching. The first step that throws skips all
            // later ones; if clearAllTables() fails, for example, onboarding and both data stores
            // stay uncleared.
            runCatching {
                iotClient.isConnected()

                ioTDeviceFetcher.clearIoTDeviceCache()
                database.clearAllTables()
                inAppPaymentsManager
                    .getAvailableProducts()

                onboardingUseCase.reset()
                debugOptionsDataStore.clearDebugOptionsData()
                deviceCommandStateDataStore.clearDeviceCommendStateData()
            }.normalizeFailure()
                .onFailure {
                    // Don't swallow structured-concurrency cancellation.
                    if (it.isRealCancellation()) throw it
                }
                .onFailure { Logger.logError(it) { "Error on async logging out" } }
        }

        NightlightManager.getInstance().cancelConnectionChecker()

        NightlightManager.getInstance().stopDeviceConnectionChecker()

        // The disconnect happens only when a nightlight is connected. It runs on the background
        // scheduler, and logout() does not wait for it.
        NightlightManager.getInstance().getConnectedNightlight()?.let {
            Logger.logInfo { "User logged out; calling disconnect()" }
            NightlightManager.getInstance().disconnect(it)
                .subscribeOn(SchedulerProvider.background())
                .subscribe()
        }

        analyticsManager.clear()

        // The upgrade-dismissed timestamp is set after clear() so that the clear does not wipe it.
        configRepository.editor.apply {
            clear()
            // The current epoch time is stored in milliseconds. These edits reach storage only
            // through the commit() that follows.
            setAppUpgradeDismissedAt(System.currentTimeMillis())
        }.commit()

        debugModeLogger.setLogLevel(null)
        // Ending the flow is the last synchronous step, after the preferences have been committed.
        FlowManager.getInstance().endFlow()
    }
}
