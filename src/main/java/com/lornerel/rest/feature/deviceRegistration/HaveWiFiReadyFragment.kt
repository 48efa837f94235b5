/*
 * Shows a Compose onboarding screen that asks the user to have Wi-Fi ready, and moves to the Wi-Fi
 * scan step when the user taps next. The MAC address arrives in the fragment arguments written by
 * newInstance and is handed on unchanged to WiFiScanFragment. The screen content is tied to the
 * view lifecycle, so it follows the fragment's view being created and destroyed.
 */
package com.lornerel.rest.feature.deviceRegistration

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.core.os.bundleOf
import com.lornerel.rest.R
import co.vallenor.android.utils.extensions.requireArgSerializable
import com.lornerel.rest.base.RHBFragment
import com.lornerel.rest.composables.setLifecycleAwareContent
import com.lornerel.rest.feature.deviceRegistration.composables.HaveWiFiReadyOnboardingScreen
import com.lornerel.rest.theme.RestAndroidTheme

class HaveWiFiReadyFragment : RHBFragment() {
    /**
     * Reads the value stored under ARG_MAC_ADDRESS, which only newInstance writes, so instances
     * should be created through that factory.
     */
    private val macAddress: String by requireArgSerializable(ARG_MAC_ADDRESS)

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): ComposeView {
        return ComposeView(requireContext()).apply {
            setLifecycleAwareContent(viewLifecycleOwner) {
                RestAndroidTheme {
                    HaveWiFiReadyOnboardingScreen(
                        onNextClick = ::navigateNext,
                    )
                }
            }
        }
    }

    /**
     * Replaces the shared fragmentContainer with the scan step and adds the transaction to the
     * back stack, so pressing back returns to this screen.
     */
    fun navigateNext() {
        parentFragmentManager.beginTransaction()
            .replace(
                R.id.fragmentContainer,
                WiFiScanFragment.newInstance(macAddress),
                "WiFiScanFragment"
            ).addToBackStack("WiFiScanFragment")
            .commit()
    }

    companion object {
        const val TAG = "HaveWiFiReadyFragment"
        private const val ARG_MAC_ADDRESS = "HaveWiFiReadyFragment.arg.mac_address"
        /**
         * Builds the fragment with its arguments set before it is attached, which makes the MAC
         * address available to the macAddress delegate.
         */
        fun newInstance(macAddress: String) =
            HaveWiFiReadyFragment().apply {
                arguments = bundleOf(
                    ARG_MAC_ADDRESS to macAddress
                )
            }
    }
}
