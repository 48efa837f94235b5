/*
 * Exposes app configuration as getters, most reading Firebase Remote Config keys and some reading
 * debug switches from RHBPreferences. Nothing is cached here: each access asks Remote Config or
 * the preferences again, so values follow whatever Remote Config currently has active. JSON-valued
 * keys are read as strings and decoded through Moshi adapters, with fromJsonOrNull giving the
 * nullable result. The key names are file-private constants that all start with "an_".
 */
package com.lornerel.rest.domain.repository

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.gson.reflect.TypeToken
import com.lornerel.lib.domain.HBProduct
import com.lornerel.lib.domain.device.HBIoTDevice
import com.lornerel.lib.domain.entity.content.RemoteConfigTag
import com.lornerel.lib.domain.model.subscription.HatchPaywallCopy
import com.lornerel.lib.util.extensions.fromJsonOrNull
import com.lornerel.rest.storage.RHBPreferences
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi

class ConfigRepository(
    private val firebaseRemoteConfig: FirebaseRemoteConfig,
    private val preferences: RHBPreferences,
    private val moshi: Moshi
) {

    /**
     * Like the other getBoolean reads, this yields false when Remote Config has no value or
     * default for the key.
     */
    val overrideAWSLogLevel get() =
        firebaseRemoteConfig.getBoolean(AWS_OVERRIDE_LOG_LEVEL)

    /**
     * The JSON is fetched and parsed again on every access, so repeated reads repeat the decoding
     * work.
     */
    val tagNames: List<RemoteConfigTag>?
        get() {
            val json = firebaseRemoteConfig.getString(TAG_NAMES_FEATURE_FLAG)
            return remoteConfigTagListAdapter.fromJsonOrNull(json)
        }

    /**
     * Expects a JSON array of numbers, e.g. [12, 40] becomes listOf(12L, 40L).
     */
    val curatedListTagIds: List<Long>?
        get() {
            val json = firebaseRemoteConfig.getString(CURATED_LIST_FEATURE_FLAG)
            return longListAdapter.fromJsonOrNull(json)
        }

    /**
     * Expects a JSON object of string keys to id arrays, e.g. {"k": [1, 2]} becomes mapOf("k" to
     * listOf(1L, 2L)).
     */
    val riotContentCategories: Map<String, List<Long>>?
        get() {
            val json = firebaseRemoteConfig.getString(RIOT_HOME_TAGS_FEATURE_FLAG)
            return ageContentCategoriesMapAdapter.fromJsonOrNull(json)
        }

    /**
     * The key is formatted and then lowercased, so a product id of "EvvaVik" reads the key
     * "an_evvavik_paywall_copy".
     */
    fun getPaywallCopy(product: HBProduct): Map<String, HatchPaywallCopy>? {
        val json = firebaseRemoteConfig
            .getString(PRODUCT_PAYWALL_COPY.format(product.id).lowercase())
        return hatchPaywallCopyMapAdapter.fromJsonOrNull(json)
    }

    /**
     * Collects every Remote Config key starting with "an_exp_" into a map from the full key,
     * prefix kept, to its string value; with no such keys the map is empty.
     */
    val experimentFlags get() =
        firebaseRemoteConfig.getKeysByPrefix(EXPERIMENT_FLAGS_PREFIX)
            .associateWith { firebaseRemoteConfig.getValue(it).asString() }

    /**
     * These debug switches come only from local preferences, never from Remote Config.
     */
    val showRiotPlusDevice get() = preferences.isDebugShowPlusRiotDevice
    val showSaveAs get() = preferences.isDebugShowSaveAs

    val useNPSDebugIntervals get() = preferences.isDebugUseDebugNPSInterval
    val disableNPSTimeRestriction get() =
        preferences.isDebugDisableNPSTimeRestriction

    /**
     * True when either the local debug switch or the Remote Config flag behind useNewAddDeviceFlow
     * is on; the forward reference works because both are getters evaluated on access.
     */
    val useAddDeviceFlowV2 get() =
        preferences.isDebugUseAddDeviceFlowV2 || useNewAddDeviceFlow

    val showProgramPlayButton get() = preferences.isDebugShowProgramPlayButton
    val showMacInDiscovery get() = preferences.isDebugShowMacAddressInDiscovery

    val btHeadphonesEnabled get() =
        firebaseRemoteConfig.getBoolean(BLUETOOTH_HEADPHONES_FEATURE_FLAG)

    val showRestoreMessageCenter get() =
        firebaseRemoteConfig.getBoolean(SHOW_MESSAGE_CENTER_FEATURE_FLAG)

    val showMiniMessageCenter get() =
        firebaseRemoteConfig.getBoolean(SHOW_MINI_MESSAGE_CENTER_FEATURE_FLAG)

    val showRiotMessageCenter get() =
        firebaseRemoteConfig.getBoolean(SHOW_RIOT_MESSAGE_CENTER_FEATURE_FLAG)

    val showAlreVia get() =
        firebaseRemoteConfig.getBoolean(BEDTIME_REMINDER_FEATURE_FLAG)

    val showEvvaVikFeaturedContent get() =
        firebaseRemoteConfig.getBoolean(EVVAVIK_FEATURED_CONTENT_FEATURE_FLAG)

    /**
     * getLong yields 0 when the key has no value or default, so callers receive 0 in that case.
     */
    val bleQuickScanTimeoutSecs get() =
        firebaseRemoteConfig.getLong(BLE_QUICK_SCAN_TIMEOUT_SECS)

    /**
     * Wraps the raw topic string in a new ConfigDriven topic on every access.
     */
    val mqttLogsTopic: HBIoTDevice.Topic get() = firebaseRemoteConfig
        .getString(MQTT_LOGS_TOPIC).let { HBIoTDevice.Topic.ConfigDriven(it) }

    val iotParallelLogin get() = firebaseRemoteConfig.getBoolean(IOT_PARALLEL_LOGIN)

    val showRiotNPSSurvey get() =
        firebaseRemoteConfig.getBoolean(RIOT_NPS_FEATURE_FLAG)

    val showRiotRatingPrompt get() =
        firebaseRemoteConfig.getBoolean(RIOT_APP_REVIEWS_FEATURE_FLAG)

    /**
     * Returns the raw string unparsed; comparing it against treatment values is left to callers.
     */
    val getRestoreQuizExperimentTreatment get() =
        firebaseRemoteConfig.getString(RESTORE_QUIZ_EXPERIMENT)

    val getRestoreRegistrationQuizType get() =
        firebaseRemoteConfig.getString(RESTORE_REGISTRATION_QUIZ_TYPE)

    val restoreWindDownsVersion get() =
        firebaseRemoteConfig.getLong(RESTORE_WIND_DOWNS_VERSION)

    val keepConnectedWhileBackgrounding get() =
        firebaseRemoteConfig.getBoolean(KEEP_CONNECTED_WHILE_BACKGROUNDING)

    val useNewAddDeviceFlow get() =
        firebaseRemoteConfig.getBoolean(NEW_ADD_DEVICE_FEATURE_FLAG)

    /**
     * Same JSON shape as riotContentCategories but read from a different key, and it builds its
     * Moshi adapter on every access instead of using a lazily cached one.
     */
    val evvaVikFeaturedContent: Map<String, List<Long>>?
        get() {
            val type = object : TypeToken<Map<String, List<Long>>>() {}.type
            val adapter: JsonAdapter<Map<String, List<Long>>> =
                moshi.adapter(type)
            val json = firebaseRemoteConfig.getString(EVVAVIK_FEATURED_CONTENT)
            return adapter.fromJsonOrNull(json)
        }

    /**
     * Built on first use and reused afterwards; lazy is synchronized by default, so concurrent
     * first reads still build one adapter. Gson's TypeToken only captures the generic Type that
     * Moshi needs.
     */
    private val remoteConfigTagListAdapter by lazy {
        val type = object : TypeToken<List<RemoteConfigTag>?>() {}.type
        moshi.adapter<List<RemoteConfigTag>>(type)
    }

    private val longListAdapter by lazy {
        val type = object : TypeToken<List<Long>>() {}.type
        moshi.adapter<List<Long>>(type)
    }

    private val ageContentCategoriesMapAdapter by lazy {
        val type = object : TypeToken<Map<String, List<Long>>>() {}.type
        moshi.adapter<Map<String, List<Long>>>(type)
    }

    private val hatchPaywallCopyMapAdapter by lazy {
        val type = object : TypeToken<Map<String, HatchPaywallCopy>>() {}.type
        moshi.adapter<Map<String, HatchPaywallCopy>>(type)
    }
}

/**
 * Public top-level constants, visible outside this file unlike the key names below.
 */
const val TREATMENT_A = "a"
const val TREATMENT_B = "b"

private const val AWS_OVERRIDE_LOG_LEVEL = "an_override_aws_log_level"
private const val TAG_NAMES_FEATURE_FLAG = "an_ab_tag_names"
private const val CURATED_LIST_FEATURE_FLAG = "an_curated_lists"
private const val RIOT_HOME_TAGS_FEATURE_FLAG = "an_riot_home_tags"
/**
 * Template filled with the product id by getPaywallCopy, which then lowercases the whole formatted
 * key.
 */
private const val PRODUCT_PAYWALL_COPY = "an_%s_paywall_copy"
private const val BLUETOOTH_HEADPHONES_FEATURE_FLAG = "an_bluetooth_headphones"
private const val EXPERIMENT_FLAGS_PREFIX = "an_exp_"
private const val SHOW_MESSAGE_CENTER_FEATURE_FLAG = "an_show_message_center"
private const val SHOW_MINI_MESSAGE_CENTER_FEATURE_FLAG = "an_evvavik_show_message_center"
private const val SHOW_RIOT_MESSAGE_CENTER_FEATURE_FLAG = "an_riot_show_message_center"
private const val BEDTIME_REMINDER_FEATURE_FLAG = "an_show_bedtime_reminder"
private const val EVVAVIK_FEATURED_CONTENT_FEATURE_FLAG = "an_evvavik_show_featured_premium_content"
private const val BLE_QUICK_SCAN_TIMEOUT_SECS = "an_ble_quick_scan_timeout_secs"
private const val MQTT_LOGS_TOPIC = "an_mqtt_logs_topic"
private const val IOT_PARALLEL_LOGIN = "an_iot_parallel_login"
private const val RIOT_NPS_FEATURE_FLAG = "an_riot_nps"
private const val RIOT_APP_REVIEWS_FEATURE_FLAG = "an_riot_app_reviews_on"
private const val RESTORE_QUIZ_EXPERIMENT = "an_restore_quiz_v2"
private const val RESTORE_REGISTRATION_QUIZ_TYPE = "an_restore_reg_quiz_type"
private const val RESTORE_WIND_DOWNS_VERSION = "an_restore_wind_downs_version"
private const val KEEP_CONNECTED_WHILE_BACKGROUNDING = "an_keep_connected_while_backgrounding"
private const val NEW_ADD_DEVICE_FEATURE_FLAG = "an_new_add_device"
private const val EVVAVIK_FEATURED_CONTENT = "an_evvavik_featured_premium_content"
