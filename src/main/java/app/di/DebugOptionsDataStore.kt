/*
 * Stores a set of boolean debug switches in the Preferences DataStore returned by
 * getDebugOptionsStore(context), exposing each as a Flow and changing each through a suspend
 * setter. Every read goes through dataStore(), which turns an IOException into empty preferences
 * so readers get defaults rather than an error. Most flows then replace a missing key with a
 * default and drop repeated values. Two flags are nullable, so callers can tell "never set" apart
 * from false. Writes use edit, so each change is one atomic update that the matching flow then
 * re-emits.
 */
package app.di

import android.content.Context
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.emptyPreferences
import app.logging.Logger
import co.vallenor.rest.domain.model.Environment
import java.io.IOException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

/**
 * Two defaults depend on environment, so the same empty store reads differently in QA than
 * elsewhere.
 */
class DebugOptionsDataStore(
    private val context: Context,
    private val environment: Environment
) {

    /**
     * The string given to each key is the name stored on disk, so changing a string loses any
     * value already saved under the old name.
     */
    private object DebugKeys {
        val higherLowBatteryAlertKey: Preferences.Key<Boolean> =
            booleanPreferencesKey("HigherLowBatteryAlertKey")
        val lowerLorviRenPromptTimeKey: Preferences.Key<Boolean> =
            booleanPreferencesKey("LowerLorviRenPromptTimeKey")
        val subscriptionEnabledKey: Preferences.Key<Boolean> =
            booleanPreferencesKey("SubscriptionEnabledKey")
        val revCatCacheDisabledKey: Preferences.Key<Boolean> =
            booleanPreferencesKey("RevCatCacheDisabledKey")
        val restoreV4HeadphonesEnabledKey: Preferences.Key<Boolean> =
            booleanPreferencesKey("RestoreV4HeadphonesEnabledKey")
        val riotUpdatedRegistrationKey: Preferences.Key<Boolean> =
            booleanPreferencesKey("RiotUpdatedRegistration")
        val mrbForcedUpgradePromptKey: Preferences.Key<Boolean> =
            booleanPreferencesKey("MRBForcedUpgradePrompt")
        val showBetaContentKey: Preferences.Key<Boolean> =
            booleanPreferencesKey("showBetaContent")
        val targetedFeatureBannerKey: Preferences.Key<Boolean> =
            booleanPreferencesKey("targetedFeatureBannerKey")
        val sharingEnabledKey: Preferences.Key<Boolean> =
            booleanPreferencesKey("sharingEnabled")
        val showSkipOnboardingKey: Preferences.Key<Boolean> =
            booleanPreferencesKey("ShowSkipOnboarding")
        val tuckInsEnabledKey: Preferences.Key<Boolean> =
            booleanPreferencesKey("tuckInsEnabled")
    }

    /**
     * Builds a fresh flow on each call. An IOException emits one empty Preferences, so every key
     * reads as missing. Any other exception is rethrown to the collector.
     */
    private fun dataStore(): Flow<Preferences> =
        getDebugOptionsStore(context).data
            .catch { exception ->

                Logger.logDebug(exception) { "Error loading data for CompletedEventsDataSource" }
                if (exception is IOException) {
                    // If there is an IOException emit empty preferences
                    emit(emptyPreferences())
                } else {
                    throw exception
                }
            }

    /**
     * The default lambda is evaluated on each emission where the key is absent. For example,
     * showSkipOnboarding in QA yields true until something is stored.
     */
    private fun <T> dataStoreFlow(key: Preferences.Key<T>, default: () -> T) =
        dataStore().map { it[key] ?: default() }

    /**
     * Removes every key. Defaulted flows fall back to their defaults, and the two nullable flows
     * emit null again.
     */
    suspend fun clearDebugOptionsData() {
        getDebugOptionsStore(context).edit {
            it.clear()
        }
    }

    /**
     * DataStore emits a new Preferences whenever any key changes. distinctUntilChanged keeps, say,
     * a sharing toggle from re-emitting an unchanged value here.
     */
    val higherLowBatteryAlertFlag: Flow<Boolean>
        get() = dataStoreFlow(DebugKeys.higherLowBatteryAlertKey) { false }.distinctUntilChanged()

    val lowerLorviRenPromptTimeFlag: Flow<Boolean>
        get() = dataStoreFlow(DebugKeys.lowerLorviRenPromptTimeKey) { false }.distinctUntilChanged()

    /**
     * Defaults to true only when environment is QA. A stored false still wins in QA.
     */
    val restoreV4HeadphonesEnabledFlag: Flow<Boolean>
        get() = dataStoreFlow(DebugKeys.restoreV4HeadphonesEnabledKey) { environment == Environment.QA }.distinctUntilChanged()

    val revCatCacheDisabled: Flow<Boolean>
        get() = dataStoreFlow(DebugKeys.revCatCacheDisabledKey) { false }.distinctUntilChanged()

    /**
     * Has no default: null means the flag was never written or was cleared. After
     * setMrbShowForcedUpgradePrompt(false), this emits false, not null.
     */
    val mrbShowForcedUpgradePrompt: Flow<Boolean?>
        get() = dataStore().map { it[DebugKeys.mrbForcedUpgradePromptKey] }.distinctUntilChanged()

    /**
     * Like mrbShowForcedUpgradePrompt, null here means no value has been stored.
     */
    val riotUpdatedRegistration: Flow<Boolean?>
        get() = dataStore().map { it[DebugKeys.riotUpdatedRegistrationKey] }.distinctUntilChanged()

    val sharingEnabled: Flow<Boolean>
        get() = dataStoreFlow(DebugKeys.sharingEnabledKey) { false }.distinctUntilChanged()

    /**
     * Defaults to true only in QA. A value saved with setSkipOnboardingFlag overrides this in any
     * environment.
     */
    val showSkipOnboarding: Flow<Boolean>
        get() = dataStoreFlow(DebugKeys.showSkipOnboardingKey) { environment == Environment.QA }.distinctUntilChanged()

    val tuckInsEnabled: Flow<Boolean>
        get() = dataStoreFlow(DebugKeys.tuckInsEnabledKey) { false }.distinctUntilChanged()

    val showBetaContent: Flow<Boolean>
        get() = dataStoreFlow(DebugKeys.showBetaContentKey) { false }.distinctUntilChanged()

    val subscriptionEnabled: Flow<Boolean>
        get() = dataStoreFlow(DebugKeys.subscriptionEnabledKey) { false }.distinctUntilChanged()

    val targetedFeatureBanner: Flow<Boolean>
        get() = dataStoreFlow(DebugKeys.targetedFeatureBannerKey) { false }.distinctUntilChanged()

    /**
     * Each setter writes a single key and leaves the others untouched. It suspends until the write
     * completes, and a failed write surfaces as an exception from edit.
     */
    suspend fun setBetaContentEnabled(enabled: Boolean) {
        getDebugOptionsStore(context).edit {
            it[DebugKeys.showBetaContentKey] = enabled
        }
    }

    suspend fun setHigherLowBatteryAlertFlag(flag: Boolean) {
        getDebugOptionsStore(context).edit {
            it[DebugKeys.higherLowBatteryAlertKey] = flag
        }
    }

    suspend fun setRevCatCacheDisabled(flag: Boolean) {
        getDebugOptionsStore(context).edit {
            it[DebugKeys.revCatCacheDisabledKey] = flag
        }
    }

    suspend fun setSubscriptionEnabled(flag: Boolean) {
        getDebugOptionsStore(context).edit {
            it[DebugKeys.subscriptionEnabledKey] = flag
        }
    }

    suspend fun setLowerLorviRenPromptTimeFlag(flag: Boolean) {
        getDebugOptionsStore(context).edit {
            it[DebugKeys.lowerLorviRenPromptTimeKey] = flag
        }
    }

    /**
     * Writing either value makes mrbShowForcedUpgradePrompt non-null. Only clearDebugOptionsData
     * brings back null.
     */
    suspend fun setMrbShowForcedUpgradePrompt(flag: Boolean) {
        getDebugOptionsStore(context).edit {
            it[DebugKeys.mrbForcedUpgradePromptKey] = flag
        }
    }

    suspend fun setRestoreV4HeadphonesEnabledFlag(flag: Boolean) {
        getDebugOptionsStore(context).edit {
            it[DebugKeys.restoreV4HeadphonesEnabledKey] = flag
        }
    }

    /**
     * As with the forced-upgrade flag, once this is written, riotUpdatedRegistration never emits
     * null again unless the store is cleared.
     */
    suspend fun setRiotUpdatedRegistration(flag: Boolean) {
        getDebugOptionsStore(context).edit {
            it[DebugKeys.riotUpdatedRegistrationKey] = flag
        }
    }

    suspend fun setSharingEnabled(enabled: Boolean) {
        getDebugOptionsStore(context).edit {
            it[DebugKeys.sharingEnabledKey] = enabled
        }
    }

    suspend fun setSkipOnboardingFlag(flag: Boolean) {
        getDebugOptionsStore(context).edit {
            it[DebugKeys.showSkipOnboardingKey] = flag
        }
    }

    suspend fun setTargetedFeatureBannerEnabled(enabled: Boolean) {
        getDebugOptionsStore(context).edit {
            it[DebugKeys.targetedFeatureBannerKey] = enabled
        }
    }

    /**
     * Writing false stores an explicit value, which matches the default read by tuckInsEnabled.
     * Collectors see no change because of distinctUntilChanged.
     */
    suspend fun setTuckInsEnabled(enabled: Boolean) {
        getDebugOptionsStore(context).edit {
            it[DebugKeys.tuckInsEnabledKey] = enabled
        }
    }
}
