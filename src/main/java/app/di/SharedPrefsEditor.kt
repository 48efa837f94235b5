/*
 * Queues writes to the shared preference store and exposes the same getters as
 * SharedPrefsSettings. Each setter puts one key on a single lazily created
 * SharedPreferences.Editor, and nothing reaches the store until commit() or apply() hands the
 * batch to Editor.apply(). clear() removes a fixed set of account and debug keys. The getters read
 * the store directly, so they show only values already applied.
 */
package app.di

import android.content.SharedPreferences
import api.mapping.toRestoreAlarmApi
import app.api.PreferencesEditor
import co.vallenor.rest.data.api.model.RestoreAlarmApi
import co.vallenor.rest.domain.model.Alarm
import co.vallenor.rest.domain.model.BuildInfo
import com.squareup.moshi.Moshi
import com.squareup.moshi.adapter

class SharedPrefsEditor internal constructor(
  sharedPreferences: SharedPreferences,
  moshi: Moshi,
  buildInfo: BuildInfo,
) : SharedPrefsSettings(sharedPreferences, moshi, buildInfo), PreferencesEditor {

  // All writes go through one editor and are only applied by commit().
  private val settingsEditor: SharedPreferences.Editor by lazy {
    // Opened on the first setter, clear(), commit() or apply() call; each SharedPrefsEditor keeps
    // one Editor, so all its setters form one batch.
    sharedPreferences.edit()
  }

  /**
   * Passes the batch to Editor.apply(), exactly as apply() does: the in-memory store changes at
   * once, the disk write runs in the background, and no success result comes back.
   */
  override fun commit() {
    settingsEditor.apply()
  }

  override fun apply() {
    settingsEditor.apply()
  }

  override fun setRiotPlusRegisteredTimestamp(currentTimestamp: Long) {
    settingsEditor.putLong("riotplus_registered_timestamp", currentTimestamp)
  }

  /**
   * A null address goes through putString(null), which Android treats as removing the key, so
   * defaultMacAddress then reads null.
   */
  override fun setDefaultMacAddress(defaultMacAddress: String?) {
    settingsEditor.putString("default_mac_address", defaultMacAddress)
  }

  override fun setRiotRegisteredTimestamp(currentTimestamp: Long) {
    settingsEditor.putLong("riot_registered_timestamp", currentTimestamp)
  }

  /**
   * Shares the app_version key with setAppVersion; if both run before one commit, the later call's
   * value is the one stored.
   */
  override fun setAppVersionCode(versionCode: Int) {
    settingsEditor.putInt("app_version", versionCode)
  }

  override fun setAppVersion(version: Int) {
    settingsEditor.putInt("app_version", version)
  }

  override fun setAppUpgradeDismissedAt(appUpgradeDismissedAt: Long) {
    settingsEditor.putLong("app_upgrade_dismissed_at", appUpgradeDismissedAt)
  }

  override fun setShowMacInDiscovery(enabled: Boolean) {
    settingsEditor.putBoolean("show_mac_in_discovery", enabled)
  }

  override fun setRestoreShownTimestamp(currentTimestamp: Long) {
    settingsEditor.putLong("restore_shown_timestamp", currentTimestamp)
  }

  override fun setRestoreRegisteredTimestamp(currentTimestamp: Long) {
    settingsEditor.putLong("restore_registered_timestamp", currentTimestamp)
  }

  override fun setRestoreIotShownTimestamp(currentTimestamp: Long) {
    settingsEditor.putLong("restoreiot_shown_timestamp", currentTimestamp)
  }

  /**
   * Passing null removes the key, so authToken reads null after the batch is applied.
   */
  override fun setAuthToken(authToken: String?) {
    settingsEditor.putString("auth_token", authToken)
  }

  override fun setRiotPlusSubmitted(submitted: Boolean) {
    settingsEditor.putBoolean("riotlus_submitted", submitted)
  }

  override fun setRiotPlusShownCount(shownCount: Int) {
    settingsEditor.putInt("riotplus_shown_count", shownCount)
  }

  override fun setRestPlusShownTimestamp(currentTimestamp: Long) {
    settingsEditor.putLong("rest_plus_shown_timestamp", currentTimestamp)
  }

  override fun setNightlightOnboardingCompleted(completed: Boolean) {
    settingsEditor.putBoolean("nightlight_onboarding_completed", completed)
  }

  override fun setNpsShownCount(shownCount: Int) {
    settingsEditor.putInt("nps_shown_count", shownCount)
  }

  override fun setAutoConnectEnabled(enabled: Boolean) {
    settingsEditor.putBoolean("auto_connect_enabled", enabled)
  }

  /**
   * This key is also the one cyvoBexShownCount reads, so that property reports the value set here.
   */
  override fun setRestPlusShownCount(shownCount: Int) {
    settingsEditor.putInt("rest_plus_shown_count", shownCount)
  }

  /**
   * Only ever writes true; the flag reads false again when clear() removes the key.
   */
  override fun markZendeskUserIdentityCompleted() {
    settingsEditor.putBoolean("zendesk_user_identity_completed", true)
  }

  override fun setContentfulPreviewApi(enabled: Boolean) {
    settingsEditor.putBoolean("contentful_preview_api", enabled)
  }

  override fun setLastFeaturedTimestamp(currentTimestamp: Long) {
    settingsEditor.putLong("last_featured_timestamp", currentTimestamp)
  }

  override fun setNpsShownTimestamp(currentTimestamp: Long) {
    settingsEditor.putLong("nps_shown_timestamp", currentTimestamp)
  }

  override fun setNpsSubmitted(submitted: Boolean) {
    settingsEditor.putBoolean("nps_submitted", submitted)
  }

  override fun setLastFeaturedContent(currentIndex: Int) {
    settingsEditor.putInt("last_featured_content", currentIndex)
  }

  override fun setRestoreSubmitted(submitted: Boolean) {
    settingsEditor.putBoolean("restore_submitted", submitted)
  }

  override fun setRestoreIotShownCount(shownCount: Int) {
    settingsEditor.putInt("restoreiot_shown_count", shownCount)
  }

  override fun setRiotPlusShownTimestamp(currentTimestamp: Long) {
    settingsEditor.putLong("riotplus_shown_timestamp", currentTimestamp)
  }

  override fun setRestoreShownCount(shownCount: Int) {
    settingsEditor.putInt("restore_shown_count", shownCount)
  }

  override fun setConvertRestoreClassic(enabled: Boolean) {
    settingsEditor.putBoolean("convert_restore_classic", enabled)
  }

  override fun setRestPlusSubmitted(submitted: Boolean) {
    settingsEditor.putBoolean("rest_plus_submitted", submitted)
  }

  override fun setRestoreIotSubmitted(submitted: Boolean) {
    settingsEditor.putBoolean("restoreiot_submitted", submitted)
  }

  override fun setRestPlusRegisteredTimestamp(currentTimestamp: Long) {
    settingsEditor.putLong("rest_plus_registered_timestamp", currentTimestamp)
  }

  override fun setDebugJalvibexEnabled(enabled: Boolean) {
    settingsEditor.putBoolean("debug_jalvibex_enabled", enabled)
  }

  /**
   * Negative ids remove the key instead of storing it, so the -1 default comes back:
   * setMemberId(-5) then reads -1, while setMemberId(0) stores and reads 0.
   */
  override fun setMemberId(memberId: Long) {
    with(settingsEditor) {
      if (memberId >= 0) putLong("member_id", memberId)
      else remove("member_id")
    }
  }

  override fun setRestoreIotRegisteredTimestamp(currentTimestamp: Long) {
    settingsEditor.putLong("restoreiot_registered_timestamp", currentTimestamp)
  }

  override fun setDebugAmplifyEnabled(enabled: Boolean) {
    settingsEditor.putBoolean("debug_amplify_enabled", enabled)
  }

  /**
   * The argument is stored unchanged and isTimeZonePrompt returns it, reading false when it was
   * never set.
   */
  override fun setTimeZonePrompt(disable: Boolean) {
    settingsEditor.putBoolean("time_zone_prompt", disable)
  }

  override fun setRestoreAlarm(alarm: Alarm.WithoutContent?) {
    // Maps the domain alarm to its API form; a null alarm stays null.
    val restoreAlarmApi: RestoreAlarmApi? = alarm?.toRestoreAlarmApi()
    val adapter = moshi.adapter<RestoreAlarmApi>()
    // A null alarm writes null, which removes restore_alarm_default, so restoreAlarm then reads
    // null; otherwise the Moshi JSON of the API form is stored.
    settingsEditor.putString("restore_alarm_default", restoreAlarmApi?.let { adapter.toJson(it) })
  }

  /**
   * Removes only the listed keys. Every other key, such as counts, timestamps and submitted flags,
   * is kept. After commit(), auto_connect_enabled reads true again and debug_jalvibex_enabled falls
   * back to its build-based default.
   */
  override fun clear(): Unit = with(settingsEditor) {
    // With this string set removed, restoreOnboardingSteps starts from an empty set again.
    remove("restore_onboarding_steps_completed")
    remove("zendesk_user_identity_completed")
    remove("nightlight_onboarding_completed")
    remove("time_zone_prompt")
    remove("default_mac_address")
    // After the batch is applied, authToken reads null and memberId reads -1.
    remove("auth_token")
    remove("member_id")
    remove("auto_connect_enabled")
    remove("sticky_alarm_default")
    // Drops the saved restore alarm, so restoreAlarm reads null.
    remove("restore_alarm_default")

    remove("debug_jalvibex_enabled")
    // isDebugAmplifyEnabled reads false again once this key is removed.
    remove("debug_amplify_enabled")
  }

  /**
   * These overrides only call the SharedPrefsSettings getters, which read the store itself, so a
   * value set on this editor appears here only after commit() or apply().
   */
  override val isDebugBeaconPoc: Boolean
    get() = super.isDebugBeaconPoc

  override val memberId: Long
    get() = super.memberId

  override val defaultMacAddress: String?
    get() = super.defaultMacAddress

  override val isAutoConnectEnabled: Boolean
    get() = super.isAutoConnectEnabled

  override val restoreIotShownCount: Int
    get() = super.restoreIotShownCount

  override val isDebugAmplifyEnabled: Boolean
    get() = super.isDebugAmplifyEnabled

  /**
   * Reads app_version with -1 when absent; setAppVersion and setAppVersionCode both write it.
   */
  override val appVersion: Int
    get() = super.appVersion

  override val isShowMacInDiscovery: Boolean
    get() = super.isShowMacInDiscovery

  override val isContentfulPreviewApi: Boolean
    get() = super.isContentfulPreviewApi

  override val npsShownCount: Int
    get() = super.npsShownCount

  override val lastFeaturedTimestamp: Long
    get() = super.lastFeaturedTimestamp

  override val isNightlightOnboardingCompleted: Boolean
    get() = super.isNightlightOnboardingCompleted

  override val lastFeaturedContent: Int
    get() = super.lastFeaturedContent

  override val restoreAlarm: Alarm.WithoutContent?
    get() = super.restoreAlarm

  override val appUpgradeDismissedAt: Long
    get() = super.appUpgradeDismissedAt

  /**
   * Reads rest_plus_shown_count, the key that setRestPlusShownCount writes.
   */
  override val cyvoBexShownCount: Int
    get() = super.cyvoBexShownCount

  override val authToken: String?
    get() = super.authToken

  /**
   * When the key is absent, the default follows buildInfo as defined in SharedPrefsSettings.
   */
  override val isDebugJalvibexEnabled: Boolean
    get() = super.isDebugJalvibexEnabled

  override val isTimeZonePrompt: Boolean
    get() = super.isTimeZonePrompt

  override val isConvertRestoreClassic: Boolean
    get() = super.isConvertRestoreClassic

  override val riotPlusShownCount: Int
    get() = super.riotPlusShownCount
}
