package app.api

import co.vallenor.rest.domain.Product
import co.vallenor.rest.domain.model.Named
import co.vallenor.rest.domain.model.Session
import co.vallenor.rest.domain.model.SessionPhases
import co.vallenor.rest.domain.model.Alarm

/**
 * Read-only view of stored values; every write goes through editor.
 */
public interface AppPreferences {
    public val userId: Long
    public val sessionId: Long
    public val accessToken: String
    public val isRegistered: Boolean
    public val isOnboardingComplete: Boolean
    public val isTutorialShown: Boolean
    public val isFirstLaunch: Boolean
    public val firstLaunchTime: Long
    public val lastSyncTimestamp: Long
    public val lastUpdatedAt: Long
    public val lastSeenTime: Long
    public val expiryTime: Long
    public val region: String
    public val locale: String
    public val counter: Int
    public val priority: Int
    public val versionCode: Long
    public val timeout: Long
    public val retryCount: Int
    public val sessionCount: Int
    public val appVersion: Int
    public val themeMode: Alarm.WithoutContent
    public val attempts: Int
    /**
     * These collections are mutable and nullable at every level, so callers must handle null maps,
     * null keys, null lists and null entries.
     */
    public val idsByCategory: MutableMap<String?, MutableList<Long>?>?
    public val idsByGroup: MutableMap<String?, MutableList<Long>?>?
    public val favoriteIds: MutableList<Long>?
    public val namedItems: MutableList<Named?>?
    public val isNotificationsEnabled: Boolean
    public val isSoundEnabled: Boolean
    public val isHapticsEnabled: Boolean
    public val isMetric: Boolean
    public val isAutoSyncEnabled: Boolean
    public val isAvailableOffline: Boolean
    public val isCompleted: Boolean
    public val isPremium: Boolean
    public val isSubscribed: Boolean
    public val isDebug: Boolean
    public val isGuest: Boolean
    public val isDarkModeEnabled: Boolean
    public val isLargeText: Boolean
    public val isMuted: Boolean
    public val isEnabledForUser: Boolean
    public val isPaused: Boolean
    public val isHidden: Boolean
    public val isLocked: Boolean
    public val isVerified: Boolean
    public val isRemindersEnabled: Boolean
    public val isFavorite: Boolean
    /**
     * Changes made through the editor are finished with its apply or commit.
     */
    public val editor: PreferencesEditor
    /**
     * Keys and values here may both be null.
     */
    public val customProperties: MutableMap<String?, String?>?
    public val isSyncPending: Boolean
    public val isAvailable: Boolean
    public val isLoggedIn: Boolean

    /**
     * The result is nullable, so an unknown key must be handled by the caller.
     */
    public fun getStringValue(key: String): String?

    /**
     * How long the MQTT connection is kept once the app is backgrounded (remote config
     * an_mqtt_bg_keepalive_duration); zero or less keeps it up.
     */
    public fun getKeepAliveSeconds(): Long

    public fun getProductSettings(product: Product?): MutableMap<String?, SessionPhases?>?

    public fun getProductStates(product: Product?): MutableMap<String?, Session?>?

    public fun getProductTags(product: Product?): List<String>?

    public fun getProductIds(product: Product?): List<String>?

    public fun getProductFlag(product: Product?): Boolean?

    public fun isProductEnabled(product: Product?): Boolean
}
