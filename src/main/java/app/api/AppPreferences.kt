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
    public val defaultMacAddress: String?
    public val isRiotEvvavikAgeHideSkip: Boolean
    public val isContentUseTrailers: Boolean
    public val registrationFirmwareUpdateWaitDuration: Long
    public val lastFeaturedTimestamp: Long
    public val expiryTime: Long
    public val restoreIotShownCount: Int
    public val npsShownCount: Int
    public val memberId: Long
    public val confirmDataVersionWaitDuration: Long
    public val restPlusShownCount: Int
    public val restoreShownCount: Int
    public val riotPlusShownCount: Int
    /** Position in the featured-content rotation last shown. */
    public val lastFeaturedContent: Int
    public val appVersion: Int
    public val restoreAlarm: Alarm.WithoutContent?
    /**
     * These collections are null when the remote value is missing or does not parse.
     */
    public val riotHomeTagIds: Map<String, List<Long>>?
    public val idsByGroup: Map<String, List<Long>>?
    public val curatedListIds: List<Long>?
    public val abTagNames: List<Named>?
    public val isCustomerLoveDay45Enabled: Boolean
    public val isSoundEnabled: Boolean
    public val isTimeZonePrompt: Boolean
    public val isNudgeRiotMrbMigrationEnabled: Boolean
    public val isAutoConnectEnabled: Boolean
    public val isDebugAmplifyEnabled: Boolean
    public val isPremium: Boolean
    public val isSubscribed: Boolean
    public val isZendeskUserIdentityCompleted: Boolean
    public val isOverrideAwsLogLevel: Boolean
    public val isConvertRestoreClassic: Boolean
    public val isMuted: Boolean
    public val isRiotAppReviewsOn: Boolean
    public val isShowMacInDiscovery: Boolean
    public val isContentfulPreviewApi: Boolean
    public val isDebugJalvibexEnabled: Boolean
    public val isRestoreV4NighttimeBrightnessEnabled: Boolean
    /**
     * Changes made through the editor are finished with its apply or commit.
     */
    public val editor: PreferencesEditor
    /**
     * Every remote key with the experiment prefix, with its value as a string.
     */
    public val customProperties: Map<String, String>

    /**
     * The result is nullable, so an unknown key must be handled by the caller.
     */
    public fun getStringValue(key: String): String?

    /**
     * How long the MQTT connection is kept once the app is backgrounded (remote config
     * an_mqtt_bg_keepalive_duration); zero or less keeps it up.
     */
    public fun getKeepAliveSeconds(): Long

    public fun getNullStateCopy(product: Product): MutableMap<String?, SessionPhases?>?

    public fun getProductStates(product: Product?): MutableMap<String?, Session?>?

    public fun getNegativeLoveTags(product: Product): List<String>?

    public fun getPositiveLoveTags(product: Product): List<String>?

    public fun isCustomerLoveV2Enabled(product: Product): Boolean?

    /** Whether a Restore classic found at registration is offered the upgrade to the IoT firmware. */
    public fun isRestoreUpgradeEnabled(): Boolean

    /** Whether the product's premium moments are hidden (no key: false). */
    public fun routinesEnabled(product: Product): Boolean

    /**
     * Whether discovery shows each found device's MAC address under its name: the debug preference
     * isShowMacInDiscovery.
     */
    public fun isMacShownInDiscovery(): Boolean = isShowMacInDiscovery

    /** Whether the device chooser offers the Restore 2 (Product.RESTORE_V4). */
    public fun isShowRestore2(): Boolean
}
