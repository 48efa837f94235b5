/*
 * Shows a restore screen with two HTML-formatted step texts and a continue button that closes the
 * host activity. The device MAC address comes in through the fragment arguments and is used to
 * build an IoTDeviceScope. A RestoreRemoteViewModel is resolved inside that scope, alongside a
 * shared HardwareOnboardingViewModel. Each time the screen starts, it clears the pending one-time
 * event for the sunrise-alarm restore quiz on this device.
 */
package com.lornerel.rest.feature.onboarding.restore

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.core.text.HtmlCompat
import arguments.lazyStringArg
import co.vallenor.rest.domain.model.ScreenFlag
import com.lornerel.rest.R
import com.lornerel.rest.databinding.FragmentRestoreAlarmHardwareOnboardingBinding
import com.lornerel.rest.feature.onboarding.viewModel.HardwareOnboardingViewModel
import com.lornerel.rest.feature.remote.restore.viewModel.RestoreRemoteViewModel
import ui.player.BaseFragment
import org.koin.core.parameter.parametersOf
import app.di2.IoTDeviceScope
import viewbinding.viewBinding
import vm.scopedViewModel
import vm.sharedViewModel

/**
 * Bundle key that newInstance writes and macAddressArg reads, so both sides must use this same
 * constant.
 */
private const val KEY_MAC_ADDRESS_ARG = "AlarmHardwareOnboardingFragment.arg.mac_address"

class AlarmHardwareOnboardingFragment :
    BaseFragment(R.layout.fragment_restore_alarm_hardware_onboarding) {

    private val binding by viewBinding(FragmentRestoreAlarmHardwareOnboardingBinding::bind)

    private val macAddressArg by lazyStringArg(this, KEY_MAC_ADDRESS_ARG)
    /**
     * Lazy, so the scope is built on first use, after the argument bundle has been attached.
     */
    private val presenter by lazy { IoTDeviceScope(macAddressArg) }

    private val onboardingViewModel: HardwareOnboardingViewModel by sharedViewModel()

    // Resolved inside the device scope, keyed by the device's MAC address.
    private val restoreViewModel: RestoreRemoteViewModel by scopedViewModel(
        scope = { presenter.scope },
        parameters = { parametersOf(presenter.iotDevice.macAddress) },
    )

    companion object {
        // Create the fragment through this factory so that the MAC address argument is present.
        fun newInstance(macAddress: String): AlarmHardwareOnboardingFragment =
            AlarmHardwareOnboardingFragment().apply {
                arguments = bundleOf(KEY_MAC_ADDRESS_ARG to macAddress)
            }
    }

    override fun onStart() {
        super.onStart()
        // This runs on every start, so the pending event for this flag and device is cleared again
        // each time the screen comes back. Reading restoreViewModel.macAddress here is what
        // resolves the scoped view model.
        onboardingViewModel.clearPendingOneTimeEvent(
            ScreenFlag.RESTORE_SUNRISE_ALARM_QUIZ,
            restoreViewModel.macAddress
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Continue closes the whole host activity instead of popping only this fragment.
        binding.continueButton.setOnClickListener { activity?.finish() }
        // FROM_HTML_MODE_LEGACY renders the markup inside the string resource as styled text.
        binding.stepOneTextView.text = HtmlCompat.fromHtml(getString(R.string.restore_alarm_hardware_step_1), HtmlCompat.FROM_HTML_MODE_LEGACY)
        binding.stepTwoTextView.text = HtmlCompat.fromHtml(getString(R.string.restore_alarm_hardware_step_2), HtmlCompat.FROM_HTML_MODE_LEGACY)
    }
}
