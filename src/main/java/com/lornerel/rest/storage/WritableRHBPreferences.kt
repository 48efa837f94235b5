/*
 * Preferences that stage writes on one shared SharedPreferences editor and persist them as a
 * batch. Reads go through the parent class, and the setters only record edits on the editor.
 * Nothing is stored until applyChanges calls apply, so callers set values and then call
 * applyChanges once. The set of completed onboarding steps is tracked per batch, because a read
 * from SharedPreferences does not yet include edits still pending on the editor.
 */
package com.lornerel.rest.storage

import android.content.SharedPreferences
import com.lornerel.lib.domain.model.restore.RestoreAlarm
import com.lornerel.rest.feature.onboarding.OnboardingStep
import com.squareup.moshi.Moshi
import com.squareup.moshi.adapter
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

class WritableRHBPreferences(
    sharedPreferences: SharedPreferences,
    moshi: Moshi
) : RHBPreferences(sharedPreferences, moshi) {

    /**
     * Created once and reused for every batch; all setters and clear stage onto this editor, and
     * only applyChanges persists it.
     */
    private val editor by lazy { sharedPreferences.edit() }

    override var authToken: String?
        get() {
            return super.authToken
        }
        set(value) {
            // SharedPreferences treats a null string as a removal, so setting null deletes the
            // stored token.
            editor.putString("auth_token", value)
        }

    override var memberId: Long
        get() {
            return super.memberId
        }
        set(value) {
            // Zero counts as a valid id and is stored; any negative value removes the key instead.
            if (value >= 0) {
                editor.putLong("member_id", value)
            } else {
                editor.remove("member_id")
            }
        }

    fun clearMemberId() {
        // -1 takes the setter's negative branch, so the key is removed rather than stored.
        memberId = -1L
    }

    override var appVersion: Int
        get() {
            return super.appVersion
        }
        set(value) {
            editor.putInt("app_version", value)
        }

    override var defaultMacAddress: String?
        get() {
            return super.defaultMacAddress
        }
        set(value) {
            editor.putString("default_mac_address", value)
        }

    override var appUpgradeDismissedAt: Long
        get() {
            return super.appUpgradeDismissedAt
        }
        set(value) {
            editor.putLong("app_upgrade_dismissed_at", value)
        }

    override var isNightlightOnboardingCompleted: Boolean
        get() {
            return super.isNightlightOnboardingCompleted
        }
        set(value) {
            editor.putBoolean("nightlight_onboarding_completed", value)
        }

    override var isTimeZonePromptDisabled: Boolean
        get() {
            return super.isTimeZonePromptDisabled
        }
        set(value) {
            editor.putBoolean("time_zone_prompt", value)
        }

    /**
     * Onboarding steps staged in this batch, or null when none are staged since the last apply.
     */
    private var stagedOnboardingSteps: HashSet<String>? = null

    /**
     * Uses an empty staged set so that later setOnboardingStepCompleted calls in this batch start
     * from nothing. Otherwise they would read the stored steps, which the pending removal has not
     * yet cleared.
     */
    fun clearOnboardingStepsCompleted() {
        editor.remove("restore_onboarding_steps_completed")
        stagedOnboardingSteps = HashSet()
    }

    /**
     * Example: if {A} is stored, setting B stages {A,B}, and setting C then stages {A,B,C}.
     * Without the staged set, the second call would read {A} again and store {A,C}, losing B.
     */
    fun setOnboardingStepCompleted(step: OnboardingStep) {
        // The set returned by getStringSet must not be modified, so it is copied first. Steps
        // staged earlier in this batch are used as the base set when present.
        val currentSteps = stagedOnboardingSteps ?: HashSet(
            sharedPreferences.getStringSet(
                "restore_onboarding_steps_completed",
                HashSet()
            )
        )
        currentSteps.add(step.name)
        stagedOnboardingSteps = currentSteps
        // A copy is given to the editor, so later additions to currentSteps leave the set already
        // staged unchanged.
        editor.putStringSet("restore_onboarding_steps_completed", HashSet(currentSteps))
    }

    /**
     * There is no setter for false; the flag is only removed again by clear.
     */
    fun setZenDeskUserIdentityCompleted() {
        editor.putBoolean("zendesk_user_identity_completed", true)
    }

    /**
     * Each debug and feature flag below follows the same pattern: the getter comes from the
     * parent, and the setter stages one boolean key.
     */
    override var isDebugJalvibexEnabled: Boolean
        get() = super.isDebugJalvibexEnabled
        set(value) {
            editor.putBoolean("debug_jalvibex_enabled", value)
        }

    override var isDebugAmplifyEnabled: Boolean
        get() = super.isDebugAmplifyEnabled
        set(value) {
            editor.putBoolean("debug_amplify_enabled", value)
        }

    override var isDebugShowPlusRiotDevice: Boolean
        get() = super.isDebugShowPlusRiotDevice
        set(value) {
            editor.putBoolean("show_riot_device", value)
        }

    override var isDebugUseDebugNPSInterval: Boolean
        get() = super.isDebugUseDebugNPSInterval
        set(value) {
            editor.putBoolean("use_nps_debug_interval", value)
        }

    override var isDebugDisableNPSTimeRestriction: Boolean
        get() = super.isDebugDisableNPSTimeRestriction
        set(value) {
            editor.putBoolean("disable_nps_time_restriction", value)
        }

    override var isDebugUseAddDeviceFlowV2: Boolean
        get() = super.isDebugUseAddDeviceFlowV2
        set(value) {
            editor.putBoolean("use_add_device_flow_v2", value)
        }

    override var isDebugShowMacAddressInDiscovery: Boolean
        get() = super.isDebugShowMacAddressInDiscovery
        set(value) {
            editor.putBoolean("show_mac_in_discovery", value)
        }

    override var isDebugShowSaveAs: Boolean
        get() = super.isDebugShowSaveAs
        set(value) {
            editor.putBoolean("show_save_as", value)
        }

    override var isDebugShowProgramPlayButton: Boolean
        get() = super.isDebugShowProgramPlayButton
        set(value) {
            editor.putBoolean("show_program_play_button", value)
        }

    override var isAutoConnectEnabled: Boolean
        get() = super.isAutoConnectEnabled
        set(value) {
            editor.putBoolean("auto_connect_enabled", value)
        }

    override var featuredContentIndex: Int
        get() = super.featuredContentIndex
        set(currentIndex) {
            editor.putInt("last_featured_content", currentIndex)
        }

    override var featuredContentTimestamp: Long
        get() = super.featuredContentTimestamp
        set(currentTimestamp) {
            editor.putLong("last_featured_timestamp", currentTimestamp)
        }

    override var riotRegistrationTimestamp: Long
        get() = super.riotRegistrationTimestamp
        set(currentTimestamp) {
            editor.putLong("riot_registered_timestamp", currentTimestamp)
        }

    override var npsShownTimestamp: Long
        get() = super.npsShownTimestamp
        set(currentTimestamp) {
            editor.putLong("nps_shown_timestamp", currentTimestamp)
        }

    override var npsShownCount: Int
        get() = super.npsShownCount
        set(shownCount) {
            editor.putInt("nps_shown_count", shownCount)
        }

    override var npsSubmitted: Boolean
        get() = super.npsSubmitted
        set(enabled) {
            editor.putBoolean("nps_submitted", enabled)
        }


    /**
     * A null alarm becomes a null string and therefore removes the key; otherwise the alarm is
     * stored as Moshi JSON.
     */
    override var defaultRestoreAlarm: RestoreAlarm?
        get() = super.defaultRestoreAlarm
        set(alarm) {
            editor.putString(
                "restore_alarm_default",
                alarm?.let { moshi.adapter<RestoreAlarm>().toJson(it) }
            )
        }

    /**
     * This value is encoded with kotlinx.serialization rather than Moshi, so the serializer of
     * StickyAlarm defines the stored text.
     */
    override var defaultStickyAlarm: StickyAlarm?
        get() = super.defaultStickyAlarm
        set(value) {
            editor.putString(
                "sticky_alarm_default",
                Json.encodeToString(value)
            )
        }

    /**
     * apply updates memory at once and writes to disk in the background. Resetting the staged
     * steps makes the next batch read the stored set again.
     */
    fun applyChanges() {
        editor.apply()
        stagedOnboardingSteps = null
    }

    /**
     * Only stages removals, which take effect after applyChanges. Keys not listed here, such as
     * app_version, the featured-content values, the NPS values and the remaining debug flags, are
     * kept. Onboarding steps are reset to an empty staged set for the same reason as in
     * clearOnboardingStepsCompleted.
     */
    fun clear() {
        editor.remove("restore_onboarding_steps_completed")
        stagedOnboardingSteps = HashSet()
        editor.remove("zendesk_user_identity_completed")
        editor.remove("nightlight_onboarding_completed")
        editor.remove("time_zone_prompt")

        editor.remove("default_mac_address")
        editor.remove("auth_token")
        editor.remove("member_id")

        editor.remove("auto_connect_enabled")

        editor.remove("debug_jalvibex_enabled")
        editor.remove("debug_amplify_enabled")
        editor.remove("show_riot_device")
    }
}
