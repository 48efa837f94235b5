/*
 * Defines the read side of the app's stored settings: account identity, device address, onboarding
 * progress, prompt shown counts, a saved restore alarm and debug switches; changes go through the
 * editor from edit().
 */
package app.di

import co.vallenor.rest.domain.model.Alarm
import co.vallenor.rest.domain.model.OnboardingStep

interface AppSettings {
  val isDebugBeaconPoc: Boolean
  val restoreOnboardingSteps: Set<OnboardingStep>
  val memberId: Long
  val defaultMacAddress: String?
  val isAutoConnectEnabled: Boolean
  val restoreIotShownCount: Int
  val isDebugAmplifyEnabled: Boolean
  val isShowMacInDiscovery: Boolean
  val isContentfulPreviewApi: Boolean
  val isZendeskUserIdentityCompleted: Boolean
  val npsShownCount: Int
  val lastFeaturedTimestamp: Long
  val isNightlightOnboardingCompleted: Boolean
  val lastFeaturedContent: Int
  val restoreAlarm: Alarm.WithoutContent?
  val appUpgradeDismissedAt: Long
  val cyvoBexShownCount: Int
  val restoreShownCount: Int
  val authToken: String?
  val isDebugJalvibexEnabled: Boolean
  val isTimeZonePrompt: Boolean
  val isConvertRestoreClassic: Boolean
  val riotPlusShownCount: Int
  /**
   * In SharedPrefsSettings each call returns a new editor, and its changes show in these
   * properties only after that editor's commit() or apply().
   */
  fun edit(): SharedPrefsEditor
}
