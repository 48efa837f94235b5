package com.lornerel.rest.feature.settings

import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.preference.Preference
import androidx.preference.PreferenceCategory
import androidx.preference.PreferenceFragmentCompat
import com.lornerel.rest.R
import com.lornerel.rest.feature.peripheral.ManageHeadphonesActivity
import devicescope.iotDeviceScope
import iot.ConnectedDevice
import kotlinx.coroutines.launch
import settings.NightlightDeviceViewModel
import vm.viewModel

internal class NightlightDeviceSettingsFragment : PreferenceFragmentCompat() {
    /**
     * Resolved on first access, so deviceScope and viewModel get the MAC address only when they
     * are first used.
     */
    private val macAddress: String by lazy { macAddressOf(this) }
    private val deviceScope by iotDeviceScope { macAddress }
    private val viewModel: NightlightDeviceViewModel by viewModel(scope = { deviceScope })

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.preference_nightlight_device, rootKey)
        renderWhisperSection()
    }

    private fun renderWhisperSection() {
        // Looked up once and captured by the collector below. This throws at creation if the
        // preference XML has no "whispers" key.
        val category = findPreference<PreferenceCategory>(Setting.WHISPERS.key)
            ?: error("Preference missing in XML")

        lifecycleScope.launch {
            // Collection stops below STARTED and resumes on each return, so the section is rebuilt
            // from the latest config.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.whisperConfig.collect { whisperConfigState ->
                    category.isVisible = whisperConfigState != null
                    // A null config hides the whole section. Clearing before re-adding keeps
                    // repeated emissions from duplicating rows.
                    category.removeAll()

                    whisperConfigState?.let { config ->
                        if (config.devices.isEmpty()) {
                            category.addPreference(Preference(context).apply {
                                title = getString(R.string.add_a_whisper)
                                setOnPreferenceClickListener {
                                    connectWhisperFromDiscoveredDevice()
                                    true
                                }
                            })
                        }

                        // With any devices present, viewModel.device must be a ConnectedDevice
                        // holding an ioTDevice, or requireNotNull throws inside the collector.
                        config.devices.forEach { device ->
                            // Managing a whisper needs the currently connected IoT device
                            val ioTDevice = requireNotNull((viewModel.device as? ConnectedDevice)?.ioTDevice) {
                                "Cannot use whisper without an ioTDevice"
                            }

                            category.addPreference(Preference(context).apply {
                                title = device.name
                                summary = getString(device.connectionState)

                                setOnPreferenceClickListener {
                                    val intent = ManageHeadphonesActivity.newIntent(
                                        requireActivity(), ioTDevice, device.macAddress, device.name
                                    )
                                    startActivity(intent)
                                    true
                                }
                            })
                        }
                    }
                }
            }
        }
    }

    enum class Setting(val key: String) {
        NIGHT_LIGHT("night_light"),
        BRIGHTNESS("brightness"),
        TIMERS("timers"),
        CLOCK("clock"),
        TIMED_SOUNDS("timed_sounds"),
        WHISPERS("whispers"),
        WHISPER("whisper"),
        SUBSCRIPTION("subscription"),
        ABOUT("about"),
        SETUP("setup")
    }

}
