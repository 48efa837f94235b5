/*
 * Backs the feature-toggle interface with values from the debug-options data store. Suspend
 * getters read one value from a data store flow and return. Observe methods hand back data store
 * flows unchanged. Two flags are also mirrored into StateFlows in the app scope, so the
 * non-suspending getters can read them synchronously.
 */
package app.repository2

import app.api.FeatureToggleRepository
import app.common.DefaultCoroutineScope
import app.di.DebugOptionsDataStore
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.stateIn

internal class DebugOptionsRepositoryImpl(
    private val dataStore: DebugOptionsDataStore,
    appScope: DefaultCoroutineScope,
) : FeatureToggleRepository {

    /**
     * Eagerly starts collecting at construction and keeps collecting for as long as appScope
     * lives; the value stays null until the data store emits, and isFlagEnabledNow passes that
     * null on.
     */
    private val higherLowBatteryAlertThresholdState: StateFlow<Boolean?> =
        dataStore.riotUpdatedRegistration
            .stateIn(appScope, SharingStarted.Eagerly, null)

    private val betaContentState: StateFlow<Boolean?> =
        dataStore.mrbShowForcedUpgradePrompt
            .stateIn(appScope, SharingStarted.Eagerly, null)

    /**
     * Only an alias, with no sharing or caching, so each collector of observeLocationEnabled
     * starts its own collection of the data store flow.
     */
    private val revCatCacheDisabledFlow: Flow<Boolean> =
        dataStore.sharingEnabled

    private val subscriptionEnabledFlow: Flow<Boolean> =
        dataStore.tuckInsEnabled

    override suspend fun isNotificationsEnabled(): Boolean {
        // first() suspends until one value arrives and then stops collecting; comparing with true
        // turns any value other than true into false.
        return dataStore.higherLowBatteryAlertFlag.first() == true
    }

    override suspend fun isLocationEnabled(): Boolean {
        return dataStore.lowerLorviRenPromptTimeFlag.first() == true
    }

    override suspend fun isAnalyticsEnabled(): Boolean {
        return dataStore.showBetaContent.first() == true
    }

    override suspend fun isPushEnabled(): Boolean {
        return dataStore.revCatCacheDisabled.first() == true
    }

    override suspend fun setPushEnabled(enabled: Boolean) {
        // Writes through to the data store; no local state is changed here.
        dataStore.setRestoreV4HeadphonesEnabledFlag(enabled)
    }

    override suspend fun isDarkModeEnabled(): Boolean {
        return dataStore.subscriptionEnabled.first() == true
    }

    override fun isCachedEnabled(): Boolean? {
        // Reads the eagerly shared state without suspending; before the first emission it returns
        // null rather than false, so callers must handle null.
        return betaContentState.value
    }

    override fun observeNotificationsEnabled(): Flow<Boolean> {
        return dataStore.restoreV4HeadphonesEnabledFlag
    }

    override fun observeLocationEnabled(): Flow<Boolean> {
        return revCatCacheDisabledFlow
    }

    override suspend fun isBiometricsEnabled(): Boolean {
        return dataStore.targetedFeatureBanner.first() == true
    }

    override fun observeAnalyticsEnabled(): Flow<Boolean> {
        return subscriptionEnabledFlow
    }

    override fun isFlagEnabledNow(): Boolean? {
        return higherLowBatteryAlertThresholdState.value
    }
}
