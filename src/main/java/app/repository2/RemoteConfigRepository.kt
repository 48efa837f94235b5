/*
 * Answers app-wide feature and settings queries from FirebaseRemoteConfig keys, the local
 * AppSettings store and a debug FeatureToggleRepository. Simple flags and numbers are read from
 * remote config on each access. Structured values such as id lists, tag lists and per-product copy
 * maps arrive as strings and are parsed by the injected readers. Product-specific queries either
 * build a key from the product or pick one in a when, and the when-based ones give null or false
 * for products they do not list. A few values combine a remote flag with a local preference or a
 * debug override, and nothing is cached in this class.
 */
package app.repository2

import app.api.AppPreferences
import app.api.FeatureToggleRepository
import app.api.PreferencesEditor
import app.di.AppSettings
import app.feature.FeatureGateChecker
import app.json.FeaturedViewAdapter
import app.json.IdListMapReader
import app.json.IdListReader
import app.json.LoveTagReader
import app.json.LoveTagType
import app.json.NullStateCardsReader
import app.json.PaywallCopyReader
import app.json.RemoteConfigTagReader
import co.vallenor.rest.domain.CustomerType
import co.vallenor.rest.domain.Product
import co.vallenor.rest.domain.model.Alarm
import co.vallenor.rest.domain.model.Named
import co.vallenor.rest.domain.model.Session
import co.vallenor.rest.domain.model.SessionPhases
import com.google.firebase.remoteconfig.FirebaseRemoteConfig

/**
 * Implements AppPreferences by reading FirebaseRemoteConfig keys, the local AppSettings and debug
 * overrides. A remote key with no value reads as false or 0, so each flag here defaults to off.
 */
class RemoteConfigRepository(
    private val firebaseRemoteConfig: FirebaseRemoteConfig,
    private val preferences: AppSettings,
    private val hatchPaywallCopyMapAdapter: PaywallCopyReader,
    private val hatchNullStateCopyMapAdapter: NullStateCardsReader,
    private val longListAdapter: IdListReader,
    private val featuredViewAdapter: FeaturedViewAdapter,
    private val remoteConfigTagListAdapter: RemoteConfigTagReader,
    private val mapOfLongListsAdapter: IdListMapReader,
    private val lorviRenTagAdapter: LoveTagReader,
    private val debugOptionsRepository: FeatureToggleRepository,
    private val featureGateChecker: FeatureGateChecker
) : AppPreferences {
    /**
     * Each getter here calls getBoolean again on every access, so a new remote-config activation
     * shows up without re-creating this repository.
     */
    override val isNudgeRiotMrbMigrationEnabled: Boolean
        get() = firebaseRemoteConfig.getBoolean("an_nudge_riot_mrb_migration")

    override val isCustomerLoveDay45Enabled: Boolean
        get() = firebaseRemoteConfig.getBoolean("an_customer_love_day_45")

    override val isOverrideAwsLogLevel: Boolean
        get() = firebaseRemoteConfig.getBoolean("an_override_aws_log_level")

    /**
     * Raw remote long with no bound or unit conversion applied here; callers get whatever the key
     * holds.
     */
    override val registrationFirmwareUpdateWaitDuration: Long
        get() = firebaseRemoteConfig.getLong("an_registration_firmware_update_wait_duration")

    override val isRiotEvvavikAgeHideSkip: Boolean
        get() = firebaseRemoteConfig.getBoolean("an_riot_evvavik_age_hide_skip")

    override val isContentUseTrailers: Boolean
        get() = firebaseRemoteConfig.getBoolean("an_content_use_trailers")

    /**
     * For a product whose id is Riot, the formatted key is "an_Riot_nullstate_copy", and
     * lowercase() makes it "an_riot_nullstate_copy".
     */
    override fun getNullStateCopy(product: Product): MutableMap<String?, SessionPhases?>? {
        // A null parse result skips the let and is returned as null; otherwise the map is copied
        // into a LinkedHashMap so the caller gets a mutable map that keeps the parser's iteration
        // order.
        return hatchNullStateCopyMapAdapter.parseNullStateCards(
            firebaseRemoteConfig.getString(
                "an_%s_nullstate_copy".format(product.id).lowercase()
            )
        )?.let { LinkedHashMap<String?, SessionPhases?>(it) }
    }

    /**
     * The parser's result, which may be null, is returned without a fallback.
     */
    override val curatedListIds: List<Long>?
        get() = longListAdapter.parseIdList(firebaseRemoteConfig.getString("an_curated_lists"))

    override val isPremium: Boolean
        get() = firebaseRemoteConfig.getBoolean("an_evvavik_show_featured_premium_content")

    override val isRestoreV4NighttimeBrightnessEnabled: Boolean
        get() = firebaseRemoteConfig.getBoolean("an_restorev4_enable_nighttime_brightness")

    /**
     * The when has no else branch and the return type is nullable, but both shown branches give a
     * non-null Boolean.
     */
    override fun isCustomerLoveV2Enabled(product: Product): Boolean? =
        when (product.customerType) {
            // Adult and kid products read separate remote keys, so each audience can be switched
            // on its own.
            CustomerType.ADULT -> firebaseRemoteConfig.getBoolean("an_adult_customer_love_v2")
            CustomerType.KID -> firebaseRemoteConfig.getBoolean("an_kid_customer_love_v2")
        }

    /**
     * Reads the same keys as getPositiveLoveTags but keeps only NEGATIVE tags. Products without a key
     * give null, not an empty list.
     */
    override fun getNegativeLoveTags(product: Product): List<String>? {
        return when (product) {
            Product.RESTORE_IOT ->
                lorviRenTagAdapter.parseLoveTags(
                    firebaseRemoteConfig.getString("an_restoreIot_customer_love_tags"),
                    LoveTagType.NEGATIVE
                )

            Product.RESTORE_V4 ->
                lorviRenTagAdapter.parseLoveTags(
                    firebaseRemoteConfig.getString("an_restoreV4_customer_love_tags"),
                    LoveTagType.NEGATIVE
                )

            // RIOT and RIOT_PLUS share one key, so both products always get the same negative tag
            // list.
            Product.RIOT, Product.RIOT_PLUS -> lorviRenTagAdapter.parseLoveTags(
                firebaseRemoteConfig.getString("an_riot_customer_love_tags"),
                LoveTagType.NEGATIVE
            )

            else -> null
        }
    }

    /**
     * Same keys and product grouping as getNegativeLoveTags, but keeps only POSITIVE tags.
     */
    override fun getPositiveLoveTags(product: Product): List<String>? {
        return when (product) {
            Product.RESTORE_IOT ->
                lorviRenTagAdapter.parseLoveTags(
                    firebaseRemoteConfig.getString("an_restoreIot_customer_love_tags"),
                    LoveTagType.POSITIVE
                )

            Product.RESTORE_V4 ->
                lorviRenTagAdapter.parseLoveTags(
                    firebaseRemoteConfig.getString("an_restoreV4_customer_love_tags"),
                    LoveTagType.POSITIVE
                )

            // Same sharing as the negative case, so RIOT and RIOT_PLUS get identical positive
            // tags.
            Product.RIOT, Product.RIOT_PLUS -> lorviRenTagAdapter.parseLoveTags(
                firebaseRemoteConfig.getString("an_riot_customer_love_tags"),
                LoveTagType.POSITIVE
            )

            else -> null
        }
    }

    /**
     * The keys keep their prefix; a remote key "an_exp_color" becomes the map entry "an_exp_color"
     * mapped to its string value.
     */
    override val customProperties: Map<String, String>
        get() = firebaseRemoteConfig.getKeysByPrefix("an_exp_").associateWith {
            // Each value is fetched separately by getValue, so a key whose value cannot be read as
            // a string is still present with FirebaseRemoteConfig's string form.
            firebaseRemoteConfig.getValue(it).asString()
        }

    /**
     * The raw remote long is returned directly; no minimum or default is applied in this method.
     */
    override fun getKeepAliveSeconds(): Long =
        firebaseRemoteConfig.getLong("an_mqtt_bg_keepalive_duration")

    /**
     * Not an override, so only code that holds RemoteConfigRepository itself can read this flag.
     */
    val isEvvavikMessageCenterEnabled: Boolean
        get() = firebaseRemoteConfig.getBoolean("an_evvavik_show_message_center")

    /**
     * Both conditions must hold, and && skips the local preference read when the remote flag is
     * false.
     */
    override fun isRestoreUpgradeEnabled(): Boolean =
        firebaseRemoteConfig.getBoolean("an_restore_to_restoreiot") && preferences.isConvertRestoreClassic

    override val abTagNames: List<Named>?
        get() = remoteConfigTagListAdapter.parseRemoteConfigTags(
            firebaseRemoteConfig.getString("an_ab_tag_names")
        )

    fun shouldShowRiotBeacons(): Boolean {
        // A true local debug preference turns beacons on whatever the remote flag says; || then
        // skips the remote read.
        return preferences.isDebugBeaconPoc || firebaseRemoteConfig.getBoolean("an_riot_show_beacons")
    }

    /**
     * Restore IoT and Restore V4 each map to their own remote key, and every other product gets
     * false without reading remote config.
     */
    override fun routinesEnabled(product: Product): Boolean {
        return when (product) {
            Product.RESTORE_IOT -> firebaseRemoteConfig.getBoolean("an_restoreiot_hide_premium_moments")
            Product.RESTORE_V4 -> firebaseRemoteConfig.getBoolean("an_restorev4_hide_premium_moments")
            else -> false
        }
    }

    /**
     * Inferred to return Long, the remote value as stored.
     */
    fun getExpiresAt() =
        firebaseRemoteConfig.getLong("an_registration_artificial_wait_duration")

    /**
     * Separate key from the Evvavik and Riot message-center flags, so the three can differ.
     */
    val isMessageCenterEnabled: Boolean
        get() = firebaseRemoteConfig.getBoolean("an_show_message_center")

    /**
     * Key is built and lowercased the same way as in getNullStateCopy.
     */
    override fun getProductStates(product: Product?): MutableMap<String?, Session?>? {
        // No product, no copy.
        product ?: return null
        // Same null handling and LinkedHashMap copy as getNullStateCopy, but the paywall reader
        // produces Session values.
        return hatchPaywallCopyMapAdapter.parsePaywallCopy(
            firebaseRemoteConfig.getString("an_%s_paywall_copy".format(product.id).lowercase())
        )?.let { LinkedHashMap<String?, Session?>(it) }
    }

    /**
     * Uses the same parser as idsByGroup; only the remote key differs.
     */
    override val riotHomeTagIds: Map<String, List<Long>>?
        get() = mapOfLongListsAdapter.parseIdListsByKey(firebaseRemoteConfig.getString("an_riot_home_tags"))

    /**
     * Passes the key through unchanged with no "an_" prefix added, so callers must supply the full
     * remote key.
     */
    override fun getStringValue(key: String): String {
        return firebaseRemoteConfig.getString(key)
    }

    /**
     * Returns null when the parser does, like riotHomeTagIds.
     */
    override val idsByGroup: Map<String, List<Long>>?
        get() = mapOfLongListsAdapter.parseIdListsByKey(firebaseRemoteConfig.getString("an_evvavik_featured_premium_content"))

    /**
     * Read fresh on each access like the other remote flags.
     */
    override val isRiotAppReviewsOn: Boolean
        get() = firebaseRemoteConfig.getBoolean("an_riot_app_reviews_on")

    /**
     * Returns the same preference as restoreIotShownCount.
     */
    fun getRestoreIotPromptShownCount(): Int {
        // Not an override, so callers reach this getter only through the concrete class.
        return preferences.restoreIotShownCount
    }

    /**
     * Backed by the same preference as memberId, so the two can never disagree.
     */
    override val userId: Long
        get() = preferences.memberId

    /**
     * The stored member id again: its readers use it as the RevenueCat user, the support ticket
     * field, the pending-event owner and the device-owner check.
     */
    override val memberId: Long
        get() = preferences.memberId

    /**
     * A plain remote flag with no local or debug override.
     */
    override fun isShowRestore2(): Boolean {
        return firebaseRemoteConfig.getBoolean("an_show_restore_2")
    }

    override val restoreIotShownCount: Int
        get() = preferences.restoreIotShownCount

    /**
     * A non-null debug override (the forced-upgrade prompt switch) wins; null falls back to the
     * remote flag.
     */
    override val isSubscribed: Boolean
        get() = debugOptionsRepository.isCachedEnabled()
            ?: firebaseRemoteConfig.getBoolean("an_force_riot_mrb_migration")

    /**
     * This and the following local-preference getters read AppSettings on each access, so a value
     * written through the editor shows on the next read after it is committed.
     */
    override val lastFeaturedTimestamp: Long
        get() = preferences.lastFeaturedTimestamp

    /**
     * Not part of AppPreferences; it exposes the local onboarding preference only to holders of
     * this class.
     */
    fun isNightlightOnboardingCompleted(): Boolean {
        return preferences.isNightlightOnboardingCompleted
    }

    /**
     * Backed by the remote key an_beta_content_entitlement.
     */
    override val isMuted: Boolean
        get() = firebaseRemoteConfig.getBoolean("an_beta_content_entitlement")

    /**
     * Remote long returned as is, with no bound applied.
     */
    fun getBleQuickScanTimeoutSecs(): Long {
        return firebaseRemoteConfig.getLong("an_ble_quick_scan_timeout_secs")
    }

    /**
     * Backed by the remote key an_restore_wind_downs_version.
     */
    override val expiryTime: Long
        get() = firebaseRemoteConfig.getLong("an_restore_wind_downs_version")


    /**
     * A missing key yields FirebaseRemoteConfig's default string, which is passed through
     * unchanged.
     */
    fun getRiotExploreContentTitle(): String {
        return firebaseRemoteConfig.getString("an_riot_explore_content_title")
    }

    /**
     * A local preference, not a remote flag.
     */
    override val isContentfulPreviewApi: Boolean
        get() = preferences.isContentfulPreviewApi

    /**
     * Same preference that isRestoreUpgradeEnabled combines with a remote flag.
     */
    override val isConvertRestoreClassic: Boolean
        get() = preferences.isConvertRestoreClassic

    /**
     * Set once the support identity has been sent (the identify step marks it right after).
     */
    override val isZendeskUserIdentityCompleted: Boolean
        get() = preferences.isZendeskUserIdentityCompleted

    /**
     * Local preference read straight from AppSettings.
     */
    override val isTimeZonePrompt: Boolean
        get() = preferences.isTimeZonePrompt

    /**
     * Count read from local preferences and not changed here; writes go through editor.
     */
    override val npsShownCount: Int
        get() = preferences.npsShownCount

    /**
     * Local preference read straight from AppSettings.
     */
    override val isShowMacInDiscovery: Boolean
        get() = preferences.isShowMacInDiscovery

    /**
     * An Int from local preferences, stored next to lastFeaturedTimestamp.
     */
    override val lastFeaturedContent: Int
        get() = preferences.lastFeaturedContent

    /**
     * Nullable, so callers must handle the case where AppSettings gives no alarm.
     */
    override val restoreAlarm: Alarm.WithoutContent?
        get() = preferences.restoreAlarm

    /**
     * Local debug preference read straight from AppSettings.
     */
    override val isDebugJalvibexEnabled: Boolean
        get() = preferences.isDebugJalvibexEnabled

    /**
     * Remote long with no unit conversion applied here.
     */
    override val confirmDataVersionWaitDuration: Long
        get() = firebaseRemoteConfig.getLong("an_confirm_data_version_wait_duration")

    /**
     * Not an override; the nullable token comes straight from AppSettings.
     */
    val authToken: String?
        get() = preferences.authToken

    /**
     * A non-null debug override (the updated-registration switch) wins over the remote flag, as in
     * isSubscribed.
     */
    override val isSoundEnabled: Boolean
        get() = debugOptionsRepository.isFlagEnabledNow()
            ?: firebaseRemoteConfig.getBoolean("an_show_updated_riot_reg")

    /**
     * Nullable local value returned as AppSettings gives it.
     */
    override val defaultMacAddress: String?
        get() = preferences.defaultMacAddress

    /**
     * Backed by the cyvoBexShownCount preference.
     */
    override val restPlusShownCount: Int
        get() = preferences.cyvoBexShownCount

    /** The RESTORE review prompt's shown count (the editor's setRestoreShownCount writes it). */
    override val restoreShownCount: Int
        get() = preferences.restoreShownCount

    /**
     * Local count read straight from AppSettings.
     */
    override val riotPlusShownCount: Int
        get() = preferences.riotPlusShownCount

    /**
     * Not an override; it reads the Riot-specific message-center key.
     */
    fun getIsRiotMessageCenterEnabled(): Boolean {
        return firebaseRemoteConfig.getBoolean("an_riot_show_message_center")
    }

    /**
     * Not an override; a plain remote flag.
     */
    val shouldShowUpdatedRiotHomescreen: Boolean
        get() = firebaseRemoteConfig.getBoolean("an_show_updated_riot_homescreen")

    /**
     * Local preference read straight from AppSettings.
     */
    override val isAutoConnectEnabled: Boolean
        get() = preferences.isAutoConnectEnabled

    /**
     * Local debug preference read straight from AppSettings.
     */
    override val isDebugAmplifyEnabled: Boolean
        get() = preferences.isDebugAmplifyEnabled

    /**
     * Goes through the editor getter, so each read of appVersion calls preferences.edit() and gets
     * a fresh editor.
     */
    override val appVersion: Int
        get() = editor.appVersion

    /**
     * A new editor on every read; its writes land once its commit() or apply() runs.
     */
    override val editor: PreferencesEditor
        get() = preferences.edit()
}
