/*
 * Reads app settings from one SharedPreferences store, returning a fixed fallback whenever a key
 * is absent, and hands out writable wrappers for edits. The companion resolves
 * RHBPreferencesFactory from the Koin global context on first use, so Koin must be started before
 * cachedReadInstance or createWritable is touched. Edits go through makeChanges, which wraps the
 * same SharedPreferences and Moshi in a WritableRHBPreferences, runs the caller's block and then
 * calls applyChanges. Every getter reads the store on each access rather than caching a value.
 */
package com.lornerel.rest.storage

import android.content.SharedPreferences
import com.lornerel.lib.domain.model.restore.RestoreAlarm
import com.lornerel.lib.util.extensions.fromJsonOrNull
import com.lornerel.rest.feature.onboarding.OnboardingStep
import com.lornerel.rest.util.toOnboardingSteps
import com.squareup.moshi.Moshi
import com.squareup.moshi.adapter
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import org.koin.core.context.GlobalContext

/**
 * The internal constructor means code outside this module gets instances only through the
 * companion or the factory.
 */
open class RHBPreferences internal constructor(
    protected val sharedPreferences: SharedPreferences,
    protected val moshi: Moshi
) {

    companion object {
        /**
         * Resolved once on first access; GlobalContext.get() throws if Koin is not started, and
         * Kotlin's lazy does not cache that exception, so the next access tries again.
         */
        private val factory by lazy {
            GlobalContext.get().get<RHBPreferencesFactory>()
        }

        /**
         * Returns the factory's single lazily built instance, so all callers share one read
         * object.
         */
        @JvmStatic
        val cachedReadInstance: RHBPreferences get() = factory.instance

        /**
         * Returns a new WritableRHBPreferences on each call, backed by the factory's
         * SharedPreferences.
         */
        @JvmStatic
        fun createWritable(): WritableRHBPreferences = factory.createWritable()
    }

    /**
     * Shares this object's SharedPreferences and Moshi, so writes go to the same store these
     * getters read.
     */
    fun toWritable(): WritableRHBPreferences = WritableRHBPreferences(sharedPreferences, moshi)

    /**
     * applyChanges runs only if block returns normally; if block throws, the call is skipped.
     */
    fun makeChanges(block: WritableRHBPreferences.() -> Unit) {
        with(toWritable()) {
            block()
            applyChanges()
        }
    }

    open val authToken: String? get() = sharedPreferences.getString(AUTH_TOKEN_KEY, null)

    /**
     * -1L stands for "never stored"; the index, version and timestamp getters below use the same
     * -1 fallback.
     */
    open val memberId: Long get() = sharedPreferences.getLong(MEMBER_ID, -1L)

    open val appVersion: Int get() = sharedPreferences.getInt(APP_VERSION_KEY, -1)

    open val defaultMacAddress: String? get() = sharedPreferences.getString(DEFAULT_MAC_ADDRESS_KEY, null)

    open val appUpgradeDismissedAt: Long get() = sharedPreferences.getLong(APP_UPGRADE_DISMISSED_AT, -1L)

    open val isNightlightOnboardingCompleted: Boolean get() = sharedPreferences.getBoolean(NIGHTLIGHT_ONBOARDING_COMPLETED, false)

    open val isTimeZonePromptDisabled: Boolean get() = sharedPreferences.getBoolean(DISABLE_TIME_ZONE_PROMPT, false)

    val completedOnboardingSteps: Set<OnboardingStep> get() {
        // getStringSet is declared nullable, so the elvis guarantees toOnboardingSteps always
        // receives a set, empty when nothing is stored.
        val steps = sharedPreferences.getStringSet(RESTORE_ONBOARDING_STEPS_COMPLETED, hashSetOf()) ?: emptySet()
        return steps.toOnboardingSteps()
    }

    val isZenDeskUserIdentityCompleted: Boolean get() = sharedPreferences.getBoolean(ZENDESK_USER_IDENTITY_COMPLETED, false)

    open val isDebugJalvibexEnabled: Boolean get() = sharedPreferences.getBoolean(DEBUG_JALVIBEX_ENABLED, false)

    open val isDebugAmplifyEnabled: Boolean get() = sharedPreferences.getBoolean(DEBUG_AMPLIFY_ENABLED, false)

    open val isDebugShowPlusRiotDevice: Boolean get() = sharedPreferences.getBoolean(SHOW_RIOT_DEVICE, false)

    open val isDebugUseDebugNPSInterval: Boolean get() = sharedPreferences.getBoolean(USE_NPS_DEBUG_INTERVAL, false)

    open val isDebugDisableNPSTimeRestriction: Boolean get() = sharedPreferences.getBoolean(DISABLE_NPS_TIME_RESTRICTION, false)

    open val isDebugUseAddDeviceFlowV2: Boolean get() = sharedPreferences.getBoolean(USE_ADD_DEVICE_FLOW_V2, false)

    open val isDebugShowMacAddressInDiscovery: Boolean get() = sharedPreferences.getBoolean(DEBUG_SHOW_MAC_IN_DISCOVERY, false)

    open val isDebugShowSaveAs: Boolean get() = sharedPreferences.getBoolean(DEBUG_SHOW_SAVE_AS, false)

    open val isDebugShowProgramPlayButton: Boolean get() = sharedPreferences.getBoolean(DEBUG_SHOW_PROGRAM_PLAY_BUTTON, false)

    /**
     * Unlike the other flags, auto-connect counts as enabled when the key has never been written.
     */
    open val isAutoConnectEnabled: Boolean get() = sharedPreferences.getBoolean(AUTO_CONNECT_ENABLED, true)

    open val featuredContentIndex: Int get() = sharedPreferences.getInt(LAST_FEATURED_CONTENT_INDEX, -1)

    open val featuredContentTimestamp: Long get() = sharedPreferences.getLong(LAST_FEATURED_CONTENT_TIMESTAMP, -1)

    open val riotRegistrationTimestamp: Long get() = sharedPreferences.getLong(RIOT_REGISTERED_TIMESTAMP, -1)

    open val npsShownTimestamp: Long get() = sharedPreferences.getLong(NPS_SHOWN_TIMESTAMP, -1)

    /**
     * A count, so it falls back to 0 rather than the -1 used by the neighbouring values.
     */
    open val npsShownCount: Int get() = sharedPreferences.getInt(NPS_SHOWN_COUNT, 0)

    open val npsSubmitted: Boolean get() = sharedPreferences.getBoolean(NPS_SUBMITTED, false)

    @OptIn(ExperimentalStdlibApi::class)
    open val defaultRestoreAlarm: RestoreAlarm? get() {
        val json = sharedPreferences.getString(RESTORE_ALARM_DEFAULT, null)
        // A missing key yields null without any parsing; stored values are decoded with Moshi.
        return json?.let { moshi.adapter<RestoreAlarm>().fromJsonOrNull(it) }
    }

    open val defaultStickyAlarm: StickyAlarm? get() {
        val json = sharedPreferences.getString(STICKY_ALARM_DEFAULT, null)
        // This alarm uses kotlinx.serialization instead of Moshi, and Json.decodeFromString throws
        // a SerializationException on malformed JSON rather than returning null.
        return json?.let { Json.decodeFromString<StickyAlarm>(it) }
    }
}

/**
 * These strings are the keys persisted on the device; changing one leaves data already stored
 * under the old key unread.
 */
private const val AUTH_TOKEN_KEY = "auth_token"
private const val MEMBER_ID = "member_id"
private const val APP_VERSION_KEY = "app_version"
private const val DEFAULT_MAC_ADDRESS_KEY = "default_mac_address"
private const val APP_UPGRADE_DISMISSED_AT = "app_upgrade_dismissed_at"
private const val DISABLE_TIME_ZONE_PROMPT = "time_zone_prompt"
private const val NIGHTLIGHT_ONBOARDING_COMPLETED = "nightlight_onboarding_completed"
private const val RESTORE_ONBOARDING_STEPS_COMPLETED = "restore_onboarding_steps_completed"
private const val ZENDESK_USER_IDENTITY_COMPLETED = "zendesk_user_identity_completed"
private const val DEBUG_JALVIBEX_ENABLED = "debug_jalvibex_enabled"
private const val DEBUG_AMPLIFY_ENABLED = "debug_amplify_enabled"
private const val SHOW_RIOT_DEVICE = "show_riot_device"
private const val USE_NPS_DEBUG_INTERVAL = "use_nps_debug_interval"
private const val DISABLE_NPS_TIME_RESTRICTION = "disable_nps_time_restriction"
private const val USE_ADD_DEVICE_FLOW_V2 = "use_add_device_flow_v2"
private const val DEBUG_SHOW_MAC_IN_DISCOVERY = "show_mac_in_discovery"
private const val DEBUG_SHOW_SAVE_AS = "show_save_as"
private const val DEBUG_SHOW_PROGRAM_PLAY_BUTTON = "show_program_play_button"
private const val AUTO_CONNECT_ENABLED = "auto_connect_enabled"
private const val LAST_FEATURED_CONTENT_INDEX = "last_featured_content"
private const val LAST_FEATURED_CONTENT_TIMESTAMP = "last_featured_timestamp"
private const val RIOT_REGISTERED_TIMESTAMP = "riot_registered_timestamp"
private const val NPS_SHOWN_TIMESTAMP = "nps_shown_timestamp"
private const val NPS_SHOWN_COUNT = "nps_shown_count"
private const val NPS_SUBMITTED = "nps_submitted"
private const val RESTORE_ALARM_DEFAULT = "restore_alarm_default"
private const val STICKY_ALARM_DEFAULT = "sticky_alarm_default"
