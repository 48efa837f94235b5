/*
 * Hosts the settings screens and picks which fragment fills fragmentContainer from its launch
 * extras. buildIntent packs a MAC address, two launch flags and an optional data Uri. On a fresh
 * start, handleLaunchIntent reads them back and shows nightlight device settings, the bedtime
 * reminder screen or general settings. A later intent that carries a MAC address pushes device
 * settings onto the back stack instead, and the home button goes back.
 */
package com.lornerel.rest.feature.settings

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import com.lornerel.rest.base.delegates.viewBinding
import com.lornerel.rest.R
import com.lornerel.rest.base.RHBActivity
import com.lornerel.rest.databinding.ActivitySettingsBinding
import com.lornerel.rest.feature.reminders.showAlreViaFragment
import intents.IntentFactory

class SettingsActivity : RHBActivity() {

  companion object {

    const val EXTRA_MAC_ADDRESS = "SettingsActivity.extra.mac_address"
    const val EXTRA_LAUNCH_DEVICE_SETTINGS = "SettingsActivity.extra.launch_device_settings"
    /**
     * Private, so only buildIntent can set this flag.
     */
    private const val EXTRA_LAUNCH_BEDTIME_REMINDER_SETTINGS =
      "SettingsActivity.extra.launch_bedtime_reminder_settings"

    fun createIntent(context: Context, macAddress: String?, launchDeviceSettings: Boolean?) =
      buildIntent(context, macAddress, launchDeviceSettings)

    fun buildIntent(
      context: Context,
      macAddress: String? = null,
      launchDeviceSettings: Boolean? = false,
      uri: Uri? = null,
      launchAlreViaSettings: Boolean? = false
    ): Intent = IntentFactory.makeIntent(
      context,
      SettingsActivity::class.java,
      EXTRA_MAC_ADDRESS to macAddress,
      EXTRA_LAUNCH_DEVICE_SETTINGS to launchDeviceSettings,
      EXTRA_LAUNCH_BEDTIME_REMINDER_SETTINGS to launchAlreViaSettings
    ).setData(uri)
  }

  override val displayHomeAsUpEnabled = true

  private val binding by viewBinding(ActivitySettingsBinding::inflate)

  override val toolbar: Toolbar get() = binding.toolbar

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // On recreation the fragment manager restores the fragment already shown, so the extras are
    // acted on only at first creation.
    if (savedInstanceState == null) handleLaunchIntent()
  }

  override fun onNewIntent(intent: Intent) {
    super.onNewIntent(intent)
    intent.getStringExtra(EXTRA_MAC_ADDRESS)?.let {
      showNightlightSettings(it, true)
    }
  }

  override fun onOptionsItemSelected(item: MenuItem): Boolean =
    if (item.itemId == android.R.id.home) onBackPressed().let { true } else super.onOptionsItemSelected(item)

  private fun handleLaunchIntent() {
    val macAddress = intent?.getStringExtra(EXTRA_MAC_ADDRESS)
    val launchDeviceSettings = intent?.getBooleanExtra(EXTRA_LAUNCH_DEVICE_SETTINGS, false)
    val launchAlreViaSettings = intent?.getBooleanExtra(EXTRA_LAUNCH_BEDTIME_REMINDER_SETTINGS, false)
    // Device settings win when both flags are true, so a MAC with both flags set shows nightlight
    // settings. Without a MAC, both flags are ignored and general settings get the null address.
    when {
      macAddress != null && launchDeviceSettings == true -> showNightlightSettings(macAddress)
      macAddress != null && launchAlreViaSettings == true -> showAlreVia(macAddress)
      else -> showGeneralSettings(macAddress)
    }
  }

  private fun showAlreVia(macAddress: String) {
    supportFragmentManager.showAlreViaFragment(macAddress, false)
  }

  private fun showNightlightSettings(macAddress: String, addToBackStack: Boolean = false) {
    supportFragmentManager
      .beginTransaction()
      .replace(R.id.fragmentContainer, NightlightDeviceSettingsFragment.forMacAddress(macAddress), "NightlightDeviceSettingsFragment")
      .apply {
        // Only onNewIntent passes true, so Back leaves the pushed device screen and returns to
        // what was shown before.
        if (addToBackStack) {
          addToBackStack("NightlightDeviceSettingsFragment")
        }
      }
      .commit()
  }

  /**
   * Uses add rather than replace, which relies on the container being empty at first launch.
   */
  private fun showGeneralSettings(macAddress: String?) {
    supportFragmentManager
      .beginTransaction()
      .add(R.id.fragmentContainer, GeneralSettingsFragment.newInstance(macAddress), "GeneralSettingsFragment")
      .commit()
  }
}
