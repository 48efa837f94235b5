/*
 * Declares the write side of the app preferences. It has setters for the default MAC address, auth
 * token, member id and app version, and for the shown counts and the shown, registered and
 * submitted timestamps or flags of several prompts. It also sets debug and feature switches and
 * the restore alarm. Two values, defaultMacAddress and appVersion, can also be read back here.
 * apply, commit and clear are declared last and take no arguments.
 */
package app.api

import co.vallenor.rest.domain.model.Alarm

/**
 * Setters here do not all mirror AppPreferences names.
 */
public interface PreferencesEditor {
    /**
     * Accepts null, matching the nullable AppPreferences.defaultMacAddress.
     */
    public fun setDefaultMacAddress(defaultMacAddress: String?)

    /**
     * Timestamp setters take a Long named currentTimestamp.
     */
    public fun setRestoreRegisteredTimestamp(currentTimestamp: Long)

    public fun setRestPlusRegisteredTimestamp(currentTimestamp: Long)

    public fun setRestPlusShownTimestamp(currentTimestamp: Long)

    public fun setDebugAmplifyEnabled(enabled: Boolean)

    /**
     * Accepts null; AppPreferences has no auth-token property to read it back.
     */
    public fun setAuthToken(authToken: String?)

    /**
     * currentIndex is the featured-rotation position that AppPreferences exposes as
     * lastFeaturedContent.
     */
    public fun setLastFeaturedContent(currentIndex: Int)

    public fun setAppUpgradeDismissedAt(appUpgradeDismissedAt: Long)

    public fun setMemberId(memberId: Long)

    public fun setRiotPlusRegisteredTimestamp(currentTimestamp: Long)

    public fun setNpsShownTimestamp(currentTimestamp: Long)

    public fun setRestoreShownTimestamp(currentTimestamp: Long)

    /**
     * defaultMacAddress is readable here besides its setter; appVersion is readable here and also
     * has setAppVersion.
     */
    public val defaultMacAddress: String?

    public fun setRestoreIotRegisteredTimestamp(currentTimestamp: Long)

    public fun setRestPlusShownCount(shownCount: Int)

    public fun setNpsShownCount(shownCount: Int)

    public fun setRiotRegisteredTimestamp(currentTimestamp: Long)

    public fun setRestoreIotShownTimestamp(currentTimestamp: Long)

    public fun setRiotPlusShownTimestamp(currentTimestamp: Long)

    public fun setLastFeaturedTimestamp(currentTimestamp: Long)

    public fun setRestoreIotShownCount(shownCount: Int)

    /**
     * This is separate from setAppVersion below, though both take an Int.
     */
    public fun setAppVersionCode(versionCode: Int)

    public fun setRiotPlusShownCount(shownCount: Int)

    public fun setAppVersion(version: Int)

    public val appVersion: Int

    /**
     * Uses the same nullable Alarm.WithoutContent type as AppPreferences.restoreAlarm.
     */
    public fun setRestoreAlarm(alarm: Alarm.WithoutContent?)

    public fun setAutoConnectEnabled(enabled: Boolean)

    public fun setNightlightOnboardingCompleted(completed: Boolean)

    public fun setShowMacInDiscovery(enabled: Boolean)

    public fun setTimeZonePrompt(disable: Boolean)

    public fun setRestPlusSubmitted(submitted: Boolean)

    public fun setRestoreIotSubmitted(submitted: Boolean)

    public fun setDebugJalvibexEnabled(enabled: Boolean)

    public fun setNpsSubmitted(submitted: Boolean)

    public fun setConvertRestoreClassic(enabled: Boolean)

    public fun setContentfulPreviewApi(enabled: Boolean)

    public fun setRiotPlusSubmitted(submitted: Boolean)

    public fun setRestoreSubmitted(submitted: Boolean)

    public fun setRestoreShownCount(shownCount: Int)

    /**
     * This is the only setter that takes no argument.
     */
    public fun markZendeskUserIdentityCompleted()

    public fun apply()

    public fun clear()

    public fun commit()
}
