/*
 * Ends the signed-in session by resetting each subsystem the app touches: payments, push named
 * user, IoT client, the BLE nightlight manager, analytics, preferences, database, debug logger and
 * the current flow. Most steps run synchronously on the caller's thread in the order written.
 * Three steps are started in the background: the IoT disconnect runs on appScope, the BLE
 * disconnect on an RxJava 1 scheduler and the table wipe on an RxJava 2 scheduler. logout() can
 * therefore return before those three have finished.
 */
package com.lornerel.rest.domain.usecase.logout

import com.lornerel.lib.connectivity.HBIotClient
import com.lornerel.lib.inAppPayments.HBInAppPaymentsManager
import com.lornerel.rest.analytics.HatchDebugModeLogger
import com.lornerel.rest.analytics.RHBAnalyticsManager
import com.lornerel.rest.connectivity.ble.NightlightManager
import com.lornerel.rest.flow.FlowManager
import com.lornerel.rest.storage.RHBPreferences
import com.lornerel.rest.storage.database.RHBDatabase
import com.lornerel.rest.util.launchSafe
import com.urbanairship.UAirship
import io.reactivex.Completable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import rx.schedulers.Schedulers
import timber.log.Timber

/**
 * Logs out current user:
 * 1. Disconnects from IoT
 * 2. Disconnects from BLE
 * 3. Clears database
 * 4. Clears preferences
 */
class LogoutUseCase(
    private val inAppPaymentsManager: HBInAppPaymentsManager,
    private val iotClient: HBIotClient,
    private val rhbPreferences: RHBPreferences,
    private val database: RHBDatabase,
    private val debugModeLogger: HatchDebugModeLogger,
    private val appScope: CoroutineScope
) {
    fun logout() {
        inAppPaymentsManager.logOut()
        UAirship.shared().namedUser.id = null

        // disconnect() runs before signOut() because both are in one sequential coroutine on the
        // IO dispatcher.
        appScope.launchSafe(Dispatchers.IO) {
            iotClient.disconnect()
            iotClient.signOut()
        }

        // The connection checker is stopped first, so that it does not react to the disconnect
        // issued just below.
        NightlightManager.getInstance().stopConnectionCheckerOnConnectedNightlight()
        val connectedNightlight =
            NightlightManager.getInstance().connectedNightlight
        // With no connected nightlight, no BLE disconnect is started.
        if (connectedNightlight != null) {
            Timber.i("User logged out; calling disconnect()")
            NightlightManager.getInstance()
                .disconnect(connectedNightlight)
                .subscribeOn(Schedulers.io())
                .subscribe()
        }
        NightlightManager.getInstance().stopAppVisibilityChecking()

        //clear the default nightlight
        NightlightManager.getInstance().clearDefault()

        //clear analytics
        RHBAnalyticsManager.clear()

        //clear prefs
        rhbPreferences.toWritable().run {
            // clear() wipes everything first. The upgrade-dismissed time is then written afresh,
            // and applyChanges() commits both edits together.
            clear()

            //setting app upgrade dismissed time to now
            appUpgradeDismissedAt = System.currentTimeMillis()

            applyChanges()
        }

        //clear database
        Completable.fromAction {
            // The database wipe is started on the io scheduler, off the calling thread.
            database.clearAllTables()
        }
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .subscribe()

        //reset debug mode logger to null
        debugModeLogger.debugMode = null

        // end the current flow
        FlowManager.getInstance().endFlow()
    }
}
