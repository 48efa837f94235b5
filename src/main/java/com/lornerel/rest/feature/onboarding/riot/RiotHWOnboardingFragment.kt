/*
 * Hosts a Compose onboarding screen for one IoT device, which arrives as a parcelable fragment
 * argument. That device argument is the scope for RiotHardwareOnBoardingViewModel. The view model
 * also receives an entry point read from the hosting activity's intent extras. The screen collects
 * the view model's phase and allowDismiss flows. Its action callback finishes the activity once
 * phase is Complete, and otherwise asks the view model to finish onboarding.
 */
package com.lornerel.rest.feature.onboarding.riot

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.ComposeView
import androidx.core.os.bundleOf
import com.lornerel.rest.feature.onboarding.OnboardingViewModel
import com.lornerel.rest.feature.onboarding.viewModel.RiotHardwareOnBoardingViewModel
import app.composables2.HatchAppRoot
import app.routine4.IoTDevice
import ui.player.BaseFragment
import domain.mapping.toParcelable
import app.onboarding.riot.VeltaZaStep
import app.onboarding.riot.RiotHardwareOnBoardingScreen
import org.koin.core.parameter.parametersOf
import app.di2.ioTDeviceArgument
import com.lornerel.rest.base.extensions.scopedViewModel

/**
 * Key that newInstance writes and ioTDeviceArgument reads.
 */
private const val MAC_ADDRESS_ARG = "HardwareOnboardingFragment.arg.mac_address"
/**
 * This key is looked up in the activity's intent extras, not in the fragment arguments.
 */
private const val SOURCE_ARG = "HardwareOnboardingActivity.extra.source"

class RiotHWOnboardingFragment : BaseFragment() {

    private val macAddressArg by ioTDeviceArgument(MAC_ADDRESS_ARG)

    // Entry point passed in the hosting activity's intent extras.
    val source: OnboardingViewModel.OnboardingEntryPoint by lazy {
        val key = SOURCE_ARG
        // A null intent, null extras, a missing key or a value of the wrong type all give null and
        // fall through to the throw below.
        requireActivity().intent?.extras?.let { bundle ->
            when {
                // From API 33 the typed getSerializable overload is used; older versions use the
                // deprecated untyped call with a safe cast.
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU -> {
                    bundle.getSerializable(key, OnboardingViewModel.OnboardingEntryPoint::class.java)
                }

                else -> {
                    @Suppress("DEPRECATION")
                    bundle.getSerializable(key) as? OnboardingViewModel.OnboardingEntryPoint
                }
            }
        } ?: throw IllegalArgumentException("missing intent extra with: $key")
    }

    /**
     * Resolving this view model evaluates source, so a missing intent extra throws here the first
     * time viewModel is accessed.
     */
    private val viewModel: RiotHardwareOnBoardingViewModel by scopedViewModel(
        scope = { macAddressArg },
        parameters = { parametersOf(source) },
    )

    companion object {
        fun newInstance(iotDevice: IoTDevice): RiotHWOnboardingFragment =
            RiotHWOnboardingFragment().apply {
                // The device is stored as a parcelable, which lets the Bundle hold it.
                arguments = bundleOf(MAC_ADDRESS_ARG to iotDevice.toParcelable())
            }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // The fragment has no layout resource, so it returns a ComposeView with the Compose
        // content set on it.
        return ComposeView(requireContext()).apply {
            setContent {
                HatchAppRoot {
                    Surface(
                        color = MaterialTheme.colors.background,
                        content = {
                            val phase by viewModel.phase.collectAsState()
                            val allowDismiss by viewModel.allowDismiss.collectAsState()
                            RiotHardwareOnBoardingScreen(
                                latestStep = phase,
                                product = requireNotNull(macAddressArg.getIoTDevice().product),
                                dismissed = allowDismiss
                            ) {
                                // Before phase reaches Complete, the button asks the view model to
                                // finish onboarding instead of closing the activity.
                                if (phase == VeltaZaStep.Complete) {
                                    activity?.finish()
                                } else {
                                    viewModel.finishOnboarding()
                                }
                            }
                        }
                    )
                }
            }
        }
    }
}
