/*
 * Reads each app setting straight from SharedPreferences on every property access and falls back
 * to a fixed default when a key is absent. The saved restore alarm is decoded from Moshi JSON.
 * edit() opens a SharedPrefsEditor over the same store. The companion reaches the shared instance
 * through a SettingsHolder fetched from Koin.
 */
package app.di

import android.content.SharedPreferences
import api.mapping.toAlarmDomain
import app.mapper.parseJson
import co.vallenor.rest.data.api.model.RestoreAlarmApi
import co.vallenor.rest.domain.model.Alarm
import co.vallenor.rest.domain.model.BuildInfo
import co.vallenor.rest.domain.model.Environment
import co.vallenor.rest.domain.model.OnboardingStep
import com.squareup.moshi.Moshi
import com.squareup.moshi.adapter
import org.koin.core.context.GlobalContext

open class SharedPrefsSettings internal constructor(
  protected val sharedPreferences: SharedPreferences,
  protected val moshi: Moshi,
  private val buildInfo: BuildInfo,
) : AppSettings {

  override val isDebugBeaconPoc: Boolean
    get() = sharedPreferences.getBoolean("debug_beacon_poc", false)

  override val restoreOnboardingSteps: Set<OnboardingStep>
    get() = sharedPreferences.getStringSet("restore_onboarding_steps_completed", HashSet()).orEmpty().toRegionSet()

  /**
   * -1 means no member id; setMemberId removes the key for negative ids so that this default comes
   * back.
   */
  override val memberId: Long
    get() = sharedPreferences.getLong("member_id", -1)

  override val defaultMacAddress: String?
    get() = sharedPreferences.getString("default_mac_address", null)

  /**
   * Defaults to true, so auto connect stays on until false is stored.
   */
  override val isAutoConnectEnabled: Boolean
    get() = sharedPreferences.getBoolean("auto_connect_enabled", true)

  override val restoreIotShownCount: Int
    get() = sharedPreferences.getInt("restoreiot_shown_count", 0)

  override val isDebugAmplifyEnabled: Boolean
    get() = sharedPreferences.getBoolean("debug_amplify_enabled", false)

  /**
   * Not part of AppSettings; it is open so SharedPrefsEditor can override it, and it reads -1 when
   * no version was written.
   */
  open val appVersion
    get() = sharedPreferences.getInt("app_version", -1)

  override val isShowMacInDiscovery: Boolean
    get() = sharedPreferences.getBoolean("show_mac_in_discovery", false)

  override val isContentfulPreviewApi: Boolean
    get() = sharedPreferences.getBoolean("contentful_preview_api", false)

  override val isZendeskUserIdentityCompleted: Boolean
    get() = sharedPreferences.getBoolean("zendesk_user_identity_completed", false)

  override val npsShownCount: Int
    get() = sharedPreferences.getInt("nps_shown_count", 0)

  override val lastFeaturedTimestamp: Long
    get() = sharedPreferences.getLong("last_featured_timestamp", -1)

  override val isNightlightOnboardingCompleted: Boolean
    get() = sharedPreferences.getBoolean("nightlight_onboarding_completed", false)

  override val lastFeaturedContent: Int
    get() = sharedPreferences.getInt("last_featured_content", -1)

  override val restoreAlarm: Alarm.WithoutContent?
    get() {
      // An absent key means no alarm; otherwise the JSON is parsed with Moshi into RestoreAlarmApi
      // and mapped to the domain type.
      val restoreAlarmApi = sharedPreferences.getString("restore_alarm_default", null)?.let { json ->
        moshi.adapter<RestoreAlarmApi>().parseJson(json)
      }
      return restoreAlarmApi?.toAlarmDomain()
    }

  override val appUpgradeDismissedAt: Long
    get() = sharedPreferences.getLong("app_upgrade_dismissed_at", -1)

  override val cyvoBexShownCount: Int
    get() = sharedPreferences.getInt("rest_plus_shown_count", 0)

  override val restoreShownCount: Int
    get() = sharedPreferences.getInt("restore_shown_count", 0)

  override val authToken: String?
    get() = sharedPreferences.getString("auth_token", null)

  /**
   * The default is true only for a QA build that is not a debug build: QA with isDebug false gives
   * true, QA with isDebug true gives false, and any other environment gives false.
   */
  override val isDebugJalvibexEnabled: Boolean
    get() = sharedPreferences.getBoolean("debug_jalvibex_enabled", buildInfo.environment == Environment.QA && !buildInfo.isDebug)

  override val isTimeZonePrompt: Boolean
    get() = sharedPreferences.getBoolean("time_zone_prompt", false)

  /**
   * Unlike most flags here, this one defaults to true.
   */
  override val isConvertRestoreClassic: Boolean
    get() = sharedPreferences.getBoolean(/*key=*/"convert_restore_classic", /*defValue=*/true)

  override val riotPlusShownCount: Int
    get() = sharedPreferences.getInt("riotplus_shown_count", 0)

  /**
   * Returns a new editor on each call, each with its own pending batch.
   */
  override fun edit() = SharedPrefsEditor(sharedPreferences, moshi, buildInfo)

  companion object SettingsAccessor {
    // The holder is resolved lazily from the global Koin container.
    private val settingsLazy: Lazy<SettingsHolder> = lazy { GlobalContext.get().get<SettingsHolder>() }

    // Needs Koin started with a SettingsHolder definition before first access; later calls reuse
    // the resolved holder and its cached settings.
    @JvmStatic
    val settings: AppSettings
      get() = settingsLazy.value.getSettings()

    @JvmStatic
    fun newEditorSettings(): SharedPrefsEditor {
      return settingsLazy.value.createEditor()
    }
  }
}
