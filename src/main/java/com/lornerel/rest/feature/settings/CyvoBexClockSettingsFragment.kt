/*
 * Shows one device's clock settings as three preferences loaded from an XML resource and sends
 * each user change to a view model scoped to that device. The device scope is keyed by the MAC
 * address in the fragment arguments, so instances must come from newInstance. Each time the view
 * model emits a device state, bindPreferences sets the display, 24-hour and brightness controls
 * from it. It also installs listeners that write bits into that state's clock flags before calling
 * updateClock.
 */
package com.lornerel.rest.feature.settings

import android.os.Bundle

import androidx.core.os.bundleOf
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.SwitchPreference

import app.di2.getIoTDeviceScope
import co.vallenor.rest.domain.Product
import com.lornerel.rest.R
import com.lornerel.rest.base.extensions.scopedViewModel
import com.lornerel.rest.feature.remote.widget.HBSeekBar
import com.lornerel.rest.feature.settings.viewModel.CyvoBexClockSettingsViewModel
import device.state.NightlightDeviceState

class CyvoBexClockSettingsFragment : PreferenceFragmentCompat() {
    /**
     * These keys must match the keys in the clock preference XML, because findPreference looks the
     * preferences up by these strings.
     */
    enum class PREFERENCES(val key: String) {
        DISPLAY("display"),
        TIME_FORMAT("time_format"),
        BRIGHTNESS("brightness")
    }

    // Resolved on first access, once the arguments are available
    private val deviceScope by lazy { getIoTDeviceScope(macAddress) }

    /**
     * The scope lambda runs on the first use of viewModel, which reads deviceScope and so the MAC
     * address; here that first use is in onCreatePreferences.
     */
    private val viewModel: CyvoBexClockSettingsViewModel by scopedViewModel(scope = { deviceScope })

    /**
     * Throws if the fragment was created without arguments or without the address entry.
     */
    internal val macAddress: String
        get() = arguments?.getString(ARG_MAC_ADDRESS) ?: throw IllegalStateException("MAC address is null")

    private fun bindPreferences(state: NightlightDeviceState) {
        findPreference<SwitchPreference>(PREFERENCES.DISPLAY.key)?.let {
            // If clockFlags is null, the switch shows as off. Bit 15 is the clock's power.
            it.isChecked = state.clockFlags?.isBit15() ?: false
            // All three listeners capture this same state object, so flag bits set here stay in it
            // and go out with later brightness updates until a new state is bound.
            it.setOnPreferenceChangeListener { preference, newValue ->
                val on = newValue as Boolean
                state.clockFlags?.setBit15(on)
                viewModel.updateClock(state.clockFlags)
                (preference as SwitchPreference).isChecked = on
                true
            }
        }

        findPreference<SwitchPreference>(PREFERENCES.TIME_FORMAT.key)?.let {
            // Bit 11 is the 24-hour format.
            it.isChecked = state.clockFlags?.isBit11() ?: false
            it.setOnPreferenceChangeListener { preference, newValue ->
                val on = newValue as Boolean
                state.clockFlags?.setBit11(on)
                viewModel.updateClock(state.clockFlags)
                (preference as SwitchPreference).isChecked = on
                true
            }
        }

        findPreference<HBSeekBarPreference>(PREFERENCES.BRIGHTNESS.key)?.let {
            it.setSeekBarConfig(HBSeekBar.Mode.CLOCK, Product.REST_PLUS, state.hardware)
            it.setSeekBarProgress(state.clockBrightness.toInt())
            it.setOnPreferenceChangeListener { _, newValue ->
                val value = newValue as Int
                viewModel.updateClock(state.clockFlags, value)
                true
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        activity?.title = getString(R.string.clock)
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.preference_clock, rootKey)
        // Each emission rebinds all three preferences and replaces their listeners.
        viewModel.stateLiveData.observe(this) { this.bindPreferences(it) }
    }

    companion object {
        fun newInstance(macAddress: String): CyvoBexClockSettingsFragment =
            CyvoBexClockSettingsFragment()
                .apply {
                    arguments = bundleOf(
                        ARG_MAC_ADDRESS to macAddress
                    )
                }

        private const val ARG_MAC_ADDRESS = "CyvoBexClockSettingsFragment.arg.mac_address"
    }
}
