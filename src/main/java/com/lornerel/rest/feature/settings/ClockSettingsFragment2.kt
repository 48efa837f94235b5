/*
 * Shows the clock settings screen for one device, found by the MAC address in the fragment
 * arguments. The address resolves a device scope, the scope supplies the view model, and each
 * device state the view model emits rewrites the two switches and the brightness bar and sets
 * their listeners again against that state. A change on any control edits the clock flags or
 * brightness from that state and sends it back through the view model. Create it with
 * clockSettingsFragment so the address argument is present.
 */
package com.lornerel.rest.feature.settings

import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.SwitchPreference
import co.vallenor.rest.domain.Product
import com.lornerel.rest.R
import com.lornerel.rest.feature.remote.widget.HBSeekBar
import devicescope.iotDeviceScope
import device.state.NightlightDeviceState
import settings.NightlightDeviceViewModel
import vm.viewModel

class ClockSettingsFragment2 : PreferenceFragmentCompat() {
    private val deviceScope by iotDeviceScope { macAddress }

    private val viewModel: NightlightDeviceViewModel by viewModel(scope = { deviceScope })

    /**
     * Read again on each access. It throws when the fragment was built without the address
     * argument, so the lazy device scope above fails the same way.
     */
    private val macAddress: String
        get() = arguments?.getString(ARG_MAC_ADDRESS) ?: throw IllegalStateException("MAC address is null")

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        activity?.title = getString(R.string.clock)
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.preference_clock, rootKey)
        // The observer uses the fragment's lifecycle. Every emission replaces the listeners, so a
        // later change writes into the state that was emitted most recently.
        viewModel.deviceLiveData.observe(this, ::onDeviceStateChanged)
    }

    private fun onDeviceStateChanged(deviceState: NightlightDeviceState) {
        findPreference<SwitchPreference>(ClockSetting.DISPLAY.key)?.apply {
            // A null flags object shows the switch as off.
            isChecked = deviceState.clockFlags?.isBit15() ?: false
            setOnPreferenceChangeListener { preference, value ->
                val switchPreference = preference as SwitchPreference
                val checked = value as Boolean
                // When the flags are null, no bit is set and null is passed on to updateClock.
                deviceState.clockFlags?.setBit4(checked)
                viewModel.updateClock(deviceState.clockFlags)
                switchPreference.isChecked = checked
                // Returning true lets the preference keep the new value.
                true
            }
        }

        findPreference<SwitchPreference>(ClockSetting.TIME_FORMAT.key)?.apply {
            isChecked = deviceState.clockFlags?.isBit11() ?: false
            setOnPreferenceChangeListener { preference, value ->
                val switchPreference = preference as SwitchPreference
                val checked = value as Boolean
                deviceState.clockFlags?.setBit6(checked)
                viewModel.updateClock(deviceState.clockFlags)
                switchPreference.isChecked = checked
                true
            }
        }

        findPreference<HBSeekBarPreference>(ClockSetting.BRIGHTNESS.key)?.apply {
            setSeekBarConfig(HBSeekBar.Mode.CLOCK, Product.REST_PLUS, deviceState.deviceVersion)
            setSeekBarProgress(deviceState.clockBrightness)
            setOnPreferenceChangeListener { _, value ->
                viewModel.updateClockBrightness(deviceState.clockFlags, (value as Int))
                true
            }
        }
    }

    enum class ClockSetting(val key: String) {
        DISPLAY("display"),
        TIME_FORMAT("time_format"),
        BRIGHTNESS("brightness")
    }

    companion object Factory {
        private const val ARG_MAC_ADDRESS = "CyvoBexClockSettingsFragment.arg.mac_address"

        fun clockSettingsFragment(macAddress: String): ClockSettingsFragment2 =
            ClockSettingsFragment2().apply {
                arguments = bundleOf(ARG_MAC_ADDRESS to macAddress)
            }
    }
}
