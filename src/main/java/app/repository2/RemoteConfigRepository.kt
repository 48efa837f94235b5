package app.repository2

import app.api.Environment
import app.api.FeatureToggleRepository
import app.api.RemoteFeatures
import app.feature.FeatureGateChecker
import app.json.FeaturedViewAdapter
import app.json.IdListMapReader
import app.json.IdListReader
import app.json.LoveTagReader
import app.json.LoveTagType
import app.json.NullStateCardsReader
import app.json.PaywallCopyReader
import app.json.RemoteConfigTagReader
import app.prefs.Preferences
import co.vallenor.rest.domain.CustomerType
import co.vallenor.rest.domain.Product
import co.vallenor.rest.domain.model.Alarm
import co.vallenor.rest.domain.model.Named
import co.vallenor.rest.domain.model.Session
import co.vallenor.rest.domain.model.SessionPhases
import com.google.firebase.remoteconfig.FirebaseRemoteConfig

/**
 * Implements RemoteFeatures by reading FirebaseRemoteConfig keys, local Preferences and debug
 * overrides. A remote key with no value reads as false or 0, so each flag here defaults to off.
 */
class RemoteConfigRepository(
    private val firebaseRemoteConfig: FirebaseRemoteConfig,
    private val preferences: Preferences,
    private val hatchPaywallCopyMapAdapter: PaywallCopyReader,
    private val hatchNullStateCopyMapAdapter: NullStateCardsReader,
    private val longListAdapter: IdListReader,
    private val featuredViewAdapter: FeaturedViewAdapter,
    private val remoteConfigTagListAdapter: RemoteConfigTagReader,
    private val mapOfLongListsAdapter: IdListMapReader,
    private val lorviRenTagAdapter: LoveTagReader,
    private val debugOptionsRepository: FeatureToggleRepository,
    private val featureGateChecker: FeatureGateChecker
) : RemoteFeatures {
    override fun getIsAutoSyncsEnabled() = firebaseRemoteConfig.getBoolean("an_nudge_riot_mrb_migration")

    override fun getIsNotificationsEnabled() = firebaseRemoteConfig.getBoolean("an_customer_love_day_45")

    override fun getIsDarkModeEnabled() = firebaseRemoteConfig.getBoolean("an_override_aws_log_level")

    override fun getLastSyncTimestamp() =
        firebaseRemoteConfig.getLong("an_registration_firmware_update_wait_duration")

    override fun getIsOnboardingComplete() = firebaseRemoteConfig.getBoolean("an_riot_evvavik_age_hide_skip")

    override fun getIsTutorialShown() = firebaseRemoteConfig.getBoolean("an_content_use_trailers")

    override fun getProductSettings(product: Product): Map<String, SessionPhases> {
        // The whole key is lowercased after formatting, so a product id of "RiotPlus" reads
        // "an_riotplus_nullstate_copy".
        return hatchNullStateCopyMapAdapter.parseNullStateCards(
            firebaseRemoteConfig.getString(
                "an_%s_nullstate_copy".format(product.id).lowercase()
            )
        )
    }

    override fun getFavoriteIds(): List<Long> {
        return longListAdapter.parseIdList(firebaseRemoteConfig.getString("an_curated_lists"))
    }

    override fun getIsPremium() =
        firebaseRemoteConfig.getBoolean("an_evvavik_show_featured_premium_content")

    override fun getIsRemindersEnabled() =
        firebaseRemoteConfig.getBoolean("an_restorev4_enable_nighttime_brightness")

    /**
     * The when has no else, so every CustomerType must get its own key here or this stops
     * compiling.
     */
    override fun getProductFlag(product: Product): Boolean? =
        when (product.customerType) {
            CustomerType.ADULT -> firebaseRemoteConfig.getBoolean("an_adult_customer_love_v2")
            CustomerType.KID -> firebaseRemoteConfig.getBoolean("an_kid_customer_love_v2")
        }

    /**
     * Reads the same keys as getProductIds but keeps only NEGATIVE tags. Products without a key
     * give null, not an empty list.
     */
    override fun getProductTags(product: Product): List<String>? {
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

            // RIOT and RIOT_PLUS share one tag key, so both get the same tags.
            Product.RIOT, Product.RIOT_PLUS -> lorviRenTagAdapter.parseLoveTags(
                firebaseRemoteConfig.getString("an_riot_customer_love_tags"),
                LoveTagType.NEGATIVE
            )

            else -> null
        }
    }

    /**
     * Same keys and product grouping as getProductTags, but keeps only POSITIVE tags.
     */
    override fun getProductIds(product: Product): List<String>? {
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

            Product.RIOT, Product.RIOT_PLUS -> lorviRenTagAdapter.parseLoveTags(
                firebaseRemoteConfig.getString("an_riot_customer_love_tags"),
                LoveTagType.POSITIVE
            )

            else -> null
        }
    }

    override val areMetricsEnabled: Boolean
        get() = preferences.prefsIsMetric

    /**
     * Collects every remote key starting with "an_exp_". Map keys keep the prefix, and every value
     * is read as a string whatever its remote type.
     */
    override val customProperties: Map<String, String>
        get() = firebaseRemoteConfig.getKeysByPrefix("an_exp_").associateWith {
            firebaseRemoteConfig.getValue(it).asString()
        }

    override val userId: Long
        get() = firebaseRemoteConfig.getLong("an_mqtt_bg_keepalive_duration")

    override val isGlobal: Boolean
        get() = firebaseRemoteConfig.getBoolean("an_evvavik_show_message_center")

    /**
     * True only when the remote flag and the local preference are both set.
     */
    override val downloads: Boolean
        get() = firebaseRemoteConfig.getBoolean("an_restore_to_restoreiot") && preferences.prefsConvertNobleRestoreClassic

    override fun getAbTagNames(): List<Named> {
        return remoteConfigTagListAdapter.parseRemoteConfigTags(
            firebaseRemoteConfig.getString("an_ab_tag_names")
        )
    }

    override fun getDebugIgnoreProductVersions(): Boolean {
        // Either the local debug preference or the remote flag turns this on.
        return preferences.prefsDebugBeaconPoc || firebaseRemoteConfig.getBoolean("an_riot_show_beacons")
    }

    /**
     * Only RESTORE_IOT and RESTORE_V4 have a key; every other product reads false.
     */
    override fun isProductCopyEnabled(product: Product): Boolean {
        return when (product) {
            Product.RESTORE_IOT -> firebaseRemoteConfig.getBoolean("an_restoreiot_hide_premium_moments")
            Product.RESTORE_V4 -> firebaseRemoteConfig.getBoolean("an_restorev4_hide_premium_moments")
            else -> false
        }
    }

    override fun getExpiresAt() =
        firebaseRemoteConfig.getLong("an_registration_artificial_wait_duration")

    override val isOnboardingEnabled: Boolean
        get() = firebaseRemoteConfig.getBoolean("an_show_message_center")

    override val environment: Environment
        get() = preferences.prefsEnvironment

    /**
     * Key is built and lowercased the same way as in getProductSettings.
     */
    override fun getPaywallCopy(product: Product): Map<String, Session> {
        return hatchPaywallCopyMapAdapter.parsePaywallCopy(
            firebaseRemoteConfig.getString("an_%s_paywall_copy".format(product.id).lowercase())
        )
    }

    /**
     * Uses the same parser as getFavoriteIdsByGroup; only the remote key differs.
     */
    override fun getFavoriteIdsByCategory(): Map<String, List<Long>> {
        return mapOfLongListsAdapter.parseIdListsByKey(firebaseRemoteConfig.getString("an_riot_home_tags"))
    }

    /**
     * Passes the key through unchanged, with no "an_" prefix added.
     */
    override fun getString(key: String): String {
        return firebaseRemoteConfig.getString(key)
    }

    override fun getFavoriteIdsByGroup(): Map<String, List<Long>> {
        return mapOfLongListsAdapter.parseIdListsByKey(firebaseRemoteConfig.getString("an_evvavik_featured_premium_content"))
    }

    override fun getIsEnabledForAllUsers(): Boolean {
        return firebaseRemoteConfig.getBoolean("an_riot_app_reviews_on")
    }

    /**
     * Returns the same preference as getRestoreIotShownCount.
     */
    override fun getMacAddress(): Int {
        return preferences.prefsRestoreIotShownCount
    }

    override fun getAccountRefreshCounter(): Long {
        return preferences.prefsUserId
    }

    override fun getIsEmailConfirmationEnabled(): Boolean {
        return firebaseRemoteConfig.getBoolean("an_show_restore_2")
    }

    override fun getSessionExpiryDate(): Boolean {
        return preferences.foregroundKeepalive
    }

    override fun getRestoreIotShownCount(): Int {
        return preferences.prefsRestoreIotShownCount
    }

    /**
     * A non-null debug override wins; null falls back to the remote flag.
     */
    override fun getHasLoglevel(): Boolean {
        return debugOptionsRepository.forceRiotMrbMigration
            ?: firebaseRemoteConfig.getBoolean("an_force_riot_mrb_migration")
    }

    override fun getTimestamp(): Long {
        return preferences.prefsLastFeaturedTimestamp
    }

    override fun getHasPatches(): Boolean {
        return preferences.prefsIsNightlightOnboardingCompleted
    }

    /**
     * Reads the same preference as areMetricsEnabled.
     */
    override fun getIsAutoOffNoPreset(): Boolean {
        return preferences.prefsIsMetric
    }

    override fun getIsTranslationsEnabled(): Boolean {
        return firebaseRemoteConfig.getBoolean("an_beta_content_entitlement")
    }

    override fun getBleQuickScanTimeoutSecs(): Long {
        return firebaseRemoteConfig.getLong("an_ble_quick_scan_timeout_secs")
    }

    override fun getRestoreRiotDiscoveryMigration() =
        firebaseRemoteConfig.getLong("an_restore_wind_downs_version")


    override fun getLastSeenTimestamp(): String {
        return firebaseRemoteConfig.getString("an_riot_explore_content_title")
    }

    override fun getContentVersion(): Int {
        return preferences.contentfulStoriesPreviewApi
    }

    /**
     * Same preference that downloads combines with a remote flag.
     */
    override val isFirmwareUpdateEnabled: Boolean
        get() = preferences.prefsConvertNobleRestoreClassic

    override fun getDiscoveryStartedAt(): Boolean {
        return preferences.prefsZendeskUserIdentityCompleted
    }

    override fun getHasFeaturesNotInFlows(): Boolean {
        return preferences.prefsIsTimeZonePrompt
    }

    override fun getDetailViewVersion(): Int {
        return preferences.prefsNpsShownCount
    }

    override val pendingRemoval: Boolean
        get() = preferences.prefsIsShowMacInDiscovery

    override fun getRestoreRemovalExpirationDate(): Long {
        return preferences.prefsLastFeaturedContent
    }

    override val alarmType: Alarm.Type
        get() = preferences.prefsAlarmType

    override val isCrashReportingDisabled: Boolean
        get() = preferences.prefsDebugJalvibexEnabled

    override val riotRemovedAt: Long
        get() = firebaseRemoteConfig.getLong("an_confirm_data_version_wait_duration")

    override val device: String
        get() = preferences.prefsAuthToken

    /**
     * A non-null debug override wins over the remote flag, as in getHasLoglevel.
     */
    override val isPremiumCache: Boolean
        get() = debugOptionsRepository.showUpdatedRiotReg
            ?: firebaseRemoteConfig.getBoolean("an_show_updated_riot_reg")

    override val region: String
        get() = preferences.prefsLocale

    override val modelName: Int
        get() = preferences.prefsEvvaVikShownCount

    override val offset: Int
        get() = preferences.prefsRiotPlusShownCount

    override val shouldEnableMeditations: Boolean
        get() = preferences.prefsShouldEnableMeditations

    override fun getIsRiotMessageCenterEnabled(): Boolean {
        return firebaseRemoteConfig.getBoolean("an_riot_show_message_center")
    }

    override val shouldShowJackpot: Boolean
        get() = firebaseRemoteConfig.getBoolean("an_show_updated_riot_homescreen")
}
