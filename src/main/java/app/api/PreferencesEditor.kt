package app.api

import co.vallenor.rest.domain.model.Alarm

/**
 * Setters here do not all mirror AppPreferences names. For example, there are both
 * setSyncTimestamp and setLastSyncTime.
 */
public interface PreferencesEditor {
    public fun setAccessToken(token: String?)

    public fun setUserId(userId: Long)

    public fun setSessionId(sessionId: Long)

    public fun setDeviceId(deviceId: Long)

    public fun setOnboardingComplete(complete: Boolean)

    public fun setRegion(region: String?)

    /**
     * The retry limit and the retry count are separate values.
     */
    public fun setRetryLimit(limit: Int)

    public fun setSyncTimestamp(timestamp: Long)

    public fun setLastUpdatedAt(timestamp: Long)

    public fun setLastSyncTime(time: Long)

    public fun setLastSeenTime(timestamp: Long)

    public fun setExpiryTime(timestamp: Long)

    /**
     * locale has no setter in this interface; appVersion is readable here and also has
     * setAppVersion.
     */
    public val locale: String?

    public fun setVersionCode(code: Long)

    public fun setSessionCount(count: Int)

    public fun setAttempts(attempts: Int)

    public fun setFirstLaunchTime(timestamp: Long)

    public fun setTimeout(timeout: Long)

    public fun setOffset(offset: Long)

    public fun setTotal(total: Long)

    public fun setCount(count: Int)

    public fun setRetryCount(count: Int)

    public fun setPriority(priority: Int)

    public fun setAppVersion(version: Int)

    public val appVersion: Int

    public fun setTheme(mode: Alarm.WithoutContent?)

    public fun setDarkMode(enabled: Boolean)

    public fun setSubscribed(subscribed: Boolean)

    public fun setNotificationsEnabled(enabled: Boolean)

    public fun setSoundEnabled(enabled: Boolean)

    public fun setHapticsEnabled(enabled: Boolean)

    public fun setLargeText(enabled: Boolean)

    public fun setAutoSyncEnabled(enabled: Boolean)

    public fun setHidden(hidden: Boolean)

    public fun setMuted(muted: Boolean)

    public fun setLocked(locked: Boolean)

    public fun setFavorite(enabled: Boolean)

    public fun setDebugMode(enabled: Boolean)

    public fun setDisplayMode(count: Int)

    public fun markZendeskUserIdentityCompleted()

    /**
     * apply, clear and commit return nothing, so no failure is reported to the caller through
     * them.
     */
    public fun apply()

    public fun clear()

    public fun commit()
}
