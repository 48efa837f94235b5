/*
 * Shows and edits the clock settings of one nightlight device, picked by the MAC address stored in
 * the fragment arguments. The view model is built with that address, and each state it publishes
 * goes to render. Render sets the display, time format and brightness preferences from that state
 * and sets listeners that send changes back through updateClock.
 */
package com.lornerel.rest.feature.settings

import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.SwitchPreference
import com.lornerel.lib.connectivity.HBDevicesManager
import com.lornerel.rest.R
import com.lornerel.rest.domain.device.NightlightDevice
import com.lornerel.rest.feature.remote.widget.HBSeekBar
import com.lornerel.rest.feature.settings.viewModel.NightlightDeviceViewModel
import kotlin.LazyThreadSafetyMode
import org.koin.android.ext.android.getKoin
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.error.InstanceCreationException
import org.koin.core.parameter.parametersOf
import timber.log.Timber

class ClockSettingsFragment : PreferenceFragmentCompat() {

    companion object {
        const val TAG = "ClockSettingsFragment"

        private const val MAC_ADDRESS = "${TAG}.arg.mac_address"

        /**
         * Use this to create the fragment: macAddress reads the argument set here and throws if it
         * is missing.
         */
        fun newInstance(macAddress: String) = ClockSettingsFragment().apply {
            arguments = bundleOf(MAC_ADDRESS to macAddress)
        }
    }

    enum class PREFERENCES(val key: String) {
        DISPLAY("display"),
        TIME_FORMAT("time_format"),
        BRIGHTNESS("brightness")
    }

    private val macAddress: String
        get() = this@ClockSettingsFragment.arguments?.getString(MAC_ADDRESS)
            ?: throw IllegalStateException("MAC address is null")

    /**
     * Lazy, so the Koin lookup happens on the first render rather than at construction.
     */
    private val devicesManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { getKoin().get<HBDevicesManager>() }

    private val viewModel: NightlightDeviceViewModel by viewModel { parametersOf(macAddress) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reading the delegate forces the view model to be created here, so a creation failure can
        // be caught.
        try {
            viewModel
        } catch (e: InstanceCreationException) {
            Timber.e(e, "Closing error initializing ViewModel...")
            // A null name with POP_BACK_STACK_INCLUSIVE pops every back stack entry.
            parentFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        }
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.preference_clock, rootKey)

        // The observer follows the fragment's lifecycle, and each new state runs render again,
        // which replaces all three listeners.
        viewModel.getDeviceStateLiveData().observe(this@ClockSettingsFragment, this@ClockSettingsFragment::render)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        activity?.setTitle(getString(R.string.clock))
    }

    private fun render(state: NightlightDevice.State) {
        findPreference<SwitchPreference>(PREFERENCES.DISPLAY.key)?.apply {
            // Missing clock flags show the switch as off.
            isChecked = state.clockFlags?.isClockPowered ?: false
            onPreferenceChangeListener =
                    Preference.OnPreferenceChangeListener { preference, newValue ->
                        preference as SwitchPreference
                        newValue as Boolean
                        // This changes the flags of the captured state in place and then sends
                        // them. If clockFlags is null, nothing is changed and null is sent.
                        state.clockFlags?.isClockPowered = newValue
                        viewModel.updateClock(state.clockFlags)
                        // Returning true accepts the change.
                        preference.isChecked = newValue
                        true
                    }
        }
        findPreference<SwitchPreference>(PREFERENCES.TIME_FORMAT.key)?.apply {
            isChecked = state.clockFlags?.isClock24Hours ?: false
            onPreferenceChangeListener =
                    Preference.OnPreferenceChangeListener { preference, newValue ->
                        preference as SwitchPreference
                        newValue as Boolean
                        state.clockFlags?.isClock24Hours = newValue
                        viewModel.updateClock(state.clockFlags)
                        preference.isChecked = newValue
                        true
                    }
        }
        findPreference<HBSeekBarPreference>(PREFERENCES.BRIGHTNESS.key)?.apply {
            // The seek bar is set up for the product and hardware only when the devices manager
            // knows this address.
            devicesManager[viewModel.macAddress]?.device?.let {
                render(HBSeekBar.Type.CLOCK, it.product, state.hardware)
            }
            setProgress(state.clockBrightness)
            onPreferenceChangeListener =
                    Preference.OnPreferenceChangeListener { _, newValue ->
                        newValue as Int
                        // Brightness is sent together with the current flags, so the flags are not
                        // lost when the brightness changes.
                        viewModel.updateClock(state.clockFlags, newValue)
                        true
                    }
        }
    }

}
