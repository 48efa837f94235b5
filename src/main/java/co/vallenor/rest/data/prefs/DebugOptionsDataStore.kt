/*
 * Holds a set of boolean debug switches in a preferences store named DEBUG_OPTIONS, each exposed
 * as a read flow plus a suspend setter. Each read passes a key from PreferenceKeys and a lambda to
 * getPreferenceFlow, then wraps the result in distinctUntilChanged. The lambda's value is either a
 * constant false or depends on the build environment in buildInfo. Each setter writes one key
 * inside edit, and clearDebugOptionsData wipes every key at once.
 */
package co.vallenor.rest.data.prefs

import android.app.Application
import androidx.datastore.preferences.core.booleanPreferencesKey
import co.vallenor.data.datastore.base.AbstractDataStore
import co.vallenor.rest.domain.model.BuildInfo
import co.vallenor.rest.domain.model.Environment
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged

/**
 * Stores all debug options feature flags
 */
class DebugOptionsDataStore(
    context: Application,
    private val buildInfo: BuildInfo
) : AbstractDataStore(context, "DEBUG_OPTIONS") {

    private val defaultHigherLowBatteryAlertFlag: Boolean
        get() = false

    private val defaultLowerLorviRenPromptTimeFlag: Boolean
        get() = false

    /**
     * True only for QA builds. It feeds the restore-headphones lambda, while the skip-onboarding
     * lambda does the same comparison inline.
     */
    private val isQaEnvironment: Boolean
        get() = buildInfo.environment == Environment.QA

    /**
     * True only for PROD builds. The in-app review lambda uses it, so that lambda yields true in
     * production and false in QA or any other environment.
     */
    private val isProdEnvironment: Boolean
        get() = buildInfo.environment == Environment.PROD

    private val restoreV4HeadphonesDefault: Boolean
        get() = isQaEnvironment

    /**
     * distinctUntilChanged drops consecutive equal emissions, so collectors never receive the same
     * flag value twice in a row.
     */
    fun getHigherLowBatteryAlertFlag() = getPreferenceFlow(PreferenceKeys.higherLowBatteryAlertKey) {
        defaultHigherLowBatteryAlertFlag
    }.distinctUntilChanged()

    suspend fun setHigherLowBatteryAlertFlag(flag: Boolean) {
        edit { prefs -> prefs[PreferenceKeys.higherLowBatteryAlertKey] = flag }
    }

    /**
     * This is a getter, not a stored field, so each access builds a fresh flow. Callers that want
     * one stream should keep the returned value.
     */
    val lowerLorviRenPromptTimeFlag
        get() = getPreferenceFlow(PreferenceKeys.lowerLorviRenPromptTimeKey) {
            defaultLowerLorviRenPromptTimeFlag
        }.distinctUntilChanged()

    suspend fun setLowerLorviRenPromptTimeFlag(flag: Boolean) {
        edit { prefs ->
            prefs[PreferenceKeys.lowerLorviRenPromptTimeKey] = flag
        }
    }

    /**
     * The lambda follows isQaEnvironment: a QA build gives true here and a PROD build gives false.
     */
    val restoreV4HeadphonesEnabledFlag: Flow<Boolean>
        get() = getPreferenceFlow(PreferenceKeys.restoreV4HeadphonesEnabledKey) {
            restoreV4HeadphonesDefault
        }.distinctUntilChanged()

    suspend fun setRestoreV4HeadphonesEnabledFlag(flag: Boolean) {
        edit { prefs ->
            prefs[PreferenceKeys.restoreV4HeadphonesEnabledKey] = flag
        }
    }

    /**
     * Writes the same key that getSkipOnboardingFlag reads; the setter happens to be declared
     * before its getter.
     */
    suspend fun setSkipOnboardingFlag(flag: Boolean) {
        edit { prefs ->
            prefs[PreferenceKeys.showSkipOnboardingKey] = flag
        }
    }

    fun getSkipOnboardingFlag(): Flow<Boolean> = getPreferenceFlow(PreferenceKeys.showSkipOnboardingKey) {
        buildInfo.environment == Environment.QA
    }.distinctUntilChanged()

    /**
     * The lambda is a constant false, so unlike the QA- and PROD-based flags this one does not
     * depend on the build environment.
     */
    fun getBetaContentEnabled() = getPreferenceFlow(PreferenceKeys.showBetaContentKey) { false }.distinctUntilChanged()

    suspend fun setBetaContentEnabled(enabled: Boolean) {
        edit { prefs -> prefs[PreferenceKeys.showBetaContentKey] = enabled }
    }

    fun getSubscriptionEnabled() = getPreferenceFlow(PreferenceKeys.subscriptionEnabledKey) { false }.distinctUntilChanged()

    suspend fun setIsSubscriptionEnabled(flag: Boolean) {
        edit { prefs -> prefs[PreferenceKeys.subscriptionEnabledKey] = flag }
    }

    fun getRevCatCacheDisabled() = getPreferenceFlow(PreferenceKeys.revCatCacheDisabledKey) { false }.distinctUntilChanged()

    suspend fun setIsRevCatCacheDisabledKey(flag: Boolean) {
        edit { prefs -> prefs[PreferenceKeys.revCatCacheDisabledKey] = flag }
    }

    fun getGooglePlayInAppReviewEnabled() = getPreferenceFlow(PreferenceKeys.googlePlayInAppReviewKey) {
        isProdEnvironment
    }.distinctUntilChanged()

    suspend fun setGooglePlayInAppReviewEnabled(enabled: Boolean) {
        edit { prefs -> prefs[PreferenceKeys.googlePlayInAppReviewKey] = enabled }
    }

    fun getQaBackgroundEnabled() = getPreferenceFlow(PreferenceKeys.qaBackgroundKey) { false }.distinctUntilChanged()

    suspend fun setQaBackgroundEnabled(enabled: Boolean) {
        edit { prefs -> prefs[PreferenceKeys.qaBackgroundKey] = enabled }
    }

    fun getUnwindSwapRevampEnabled() = getPreferenceFlow(PreferenceKeys.unwindSwapRevampKey) {
        false
    }.distinctUntilChanged()

    suspend fun setUnwindSwapRevampEnabled(enabled: Boolean) {
        edit { prefs -> prefs[PreferenceKeys.unwindSwapRevampKey] = enabled }
    }

    fun getExtendedPlayerRevampEnabled() = getPreferenceFlow(PreferenceKeys.extendedPlayerRevampKey) {
        false
    }.distinctUntilChanged()

    suspend fun setExtendedPlayerRevampEnabled(enabled: Boolean) {
        edit { prefs -> prefs[PreferenceKeys.extendedPlayerRevampKey] = enabled }
    }

    fun getDoomscrollingEnabled() = getPreferenceFlow(PreferenceKeys.doomscrollingKey) {
        false
    }.distinctUntilChanged()

    suspend fun setDoomscrollingEnabled(enabled: Boolean) {
        edit { prefs -> prefs[PreferenceKeys.doomscrollingKey] = enabled }
    }

    fun getContentFavoritingEnabled() = getPreferenceFlow(PreferenceKeys.contentFavoritingKey) {
        false
    }.distinctUntilChanged()

    suspend fun setContentFavoritingEnabled(enabled: Boolean) {
        edit { prefs -> prefs[PreferenceKeys.contentFavoritingKey] = enabled }
    }

    /**
     * One edit clears every entry in this store, not only the keys listed in PreferenceKeys.
     * Afterwards each getter finds no stored value for its key.
     */
    suspend fun clearDebugOptionsData() {
        edit { prefs -> prefs.clear() }
    }

    fun getOnboardingContentPreferenceDebugEnabled() = getPreferenceFlow(
        PreferenceKeys.onboardingContentPreferenceDebugKey
    ) { false }.distinctUntilChanged()

    suspend fun setOnboardingContentPreferenceDebugEnabled(enabled: Boolean) {
        edit { prefs -> prefs[PreferenceKeys.onboardingContentPreferenceDebugKey] = enabled }
    }

    /**
     * Getters and setters for a flag must share one key object, which this object keeps in one
     * place. Each string is the name the value is stored under. Renaming one leaves values written
     * under the old name unread, and two fields with the same string would share one stored flag.
     */
    private object PreferenceKeys {
        val higherLowBatteryAlertKey = booleanPreferencesKey("HigherLowBatteryAlertKey")
        val lowerLorviRenPromptTimeKey = booleanPreferencesKey("LowerLorviRenPromptTimeKey")
        val subscriptionEnabledKey = booleanPreferencesKey("SubscriptionEnabledKey")
        val revCatCacheDisabledKey = booleanPreferencesKey("RevCatCacheDisabledKey")
        val restoreV4HeadphonesEnabledKey = booleanPreferencesKey("RestoreV4HeadphonesEnabledKey")
        val showBetaContentKey = booleanPreferencesKey("showBetaContent")
        val showSkipOnboardingKey = booleanPreferencesKey("ShowSkipOnboarding")
        val googlePlayInAppReviewKey = booleanPreferencesKey("EnableGooglePlayInAppReview")
        val qaBackgroundKey = booleanPreferencesKey("QaBackground")
        val unwindSwapRevampKey = booleanPreferencesKey("EnableUnwindSwapRevamp")
        val extendedPlayerRevampKey = booleanPreferencesKey("EnableExtendedPlayerRevamp")
        val doomscrollingKey = booleanPreferencesKey("doomscrolling")
        val onboardingContentPreferenceDebugKey = booleanPreferencesKey("onboarding_content_preference_debug")
        val contentFavoritingKey = booleanPreferencesKey("content_favoriting")
    }
}
