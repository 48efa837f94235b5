/*
 * Shows the device chooser screen and routes the user onward from it. The plain rest button opens
 * OnboardingActivity and finishes the host activity. Each IoT button reads a TX command from the
 * host activity's intent at tap time. It then opens either the pairing mode screen or the get
 * started screen for its product, passing that command along. Whether the RIOT_PLUS button is
 * shown comes from ConfigRepository.
 */
package com.lornerel.rest.feature.deviceRegistration

import android.os.Bundle
import android.view.View
import co.vallenor.widgets.util.visibleOrGone
import com.lornerel.lib.domain.HBProduct
import com.lornerel.lib.domain.HBProduct.REST_MINI
import com.lornerel.lib.domain.HBProduct.REST_PLUS
import com.lornerel.lib.domain.HBProduct.RESTORE
import com.lornerel.lib.domain.HBProduct.RIOT
import com.lornerel.lib.domain.HBProduct.RIOT_PLUS
import com.lornerel.lib.domain.device.HBIoTDevice
import com.lornerel.lib.domain.device.HBIoTDevice.TXCommand.SET_INTENT_REGISTRATION
import com.lornerel.lib.domain.device.HBIoTDevice.TXCommand.SET_INTENT_WIFI_CONFIGURATION
import com.lornerel.rest.R
import com.lornerel.rest.base.RHBFragment
import com.lornerel.rest.base.delegates.viewBinding
import com.lornerel.rest.databinding.FragmentChooseDeviceBinding
import com.lornerel.rest.domain.repository.ConfigRepository
import com.lornerel.rest.ui.OnboardingActivity
import org.jetbrains.anko.internals.AnkoInternals
import org.koin.android.ext.android.inject

internal class ChooseDeviceFragment : RHBFragment(R.layout.fragment_choose_device) {

    private val binding by viewBinding(FragmentChooseDeviceBinding::bind)

    private val configRepository by inject<ConfigRepository>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Finishing the host activity right after starting onboarding keeps back presses from
        // returning to this chooser.
        binding.restButton.setOnClickListener {
            startActivity(context?.let {
                AnkoInternals.createIntent(it, OnboardingActivity::class.java, emptyArray())
            })
            activity?.finish()
        }

        setupIoTDeviceButton(binding.riotPlusButton, RIOT_PLUS)
        setupIoTDeviceButton(binding.cyvoBexButton, REST_PLUS)
        setupIoTDeviceButton(binding.evvaVikButton, REST_MINI)
        setupIoTDeviceButton(binding.restoreButton, RESTORE)
        setupIoTDeviceButton(binding.riotButton, RIOT)

        // Only the visibility depends on the flag; the button's click listener from
        // setupIoTDeviceButton stays attached either way.
        binding.riotPlusButton.visibleOrGone(configRepository.showRiotPlusDevice)
    }

    private fun setupIoTDeviceButton(button: View, product: HBProduct) {
        // The command is read inside the click, so it reflects the activity intent at the moment
        // of the tap, not at setup.
        button.setOnClickListener {
            // Only SET_INTENT_WIFI_CONFIGURATION leads to pairing mode; registration and every
            // other command go to the get started screen.
            when (txCommandIntent) {
                SET_INTENT_WIFI_CONFIGURATION -> showParingModeFragment(product)
                else -> showGetStartedFragment(product)
            }
        }
    }

    private fun showGetStartedFragment(product: HBProduct) {
        // The replace is added to the back stack under the same name as its tag, so pressing back
        // returns to this chooser.
        parentFragmentManager.beginTransaction()
            .replace(
                R.id.fragmentContainer,
                GetStartedFragment.newInstance(product, txCommandIntent),
                "GetStartedFragment"
            )
            .addToBackStack("GetStartedFragment")
            .commit()
    }

    private fun showParingModeFragment(product: HBProduct) {
        parentFragmentManager.beginTransaction()
            .replace(
                R.id.fragmentContainer,
                ParingModeFragment.newInstance(product, txCommandIntent),
                "ParingModeFragment"
            )
            .addToBackStack("ParingModeFragment")
            .commit()
    }

    /**
     * A missing extra, a value of another type, or a detached activity all make this fall back to
     * SET_INTENT_REGISTRATION.
     */
    private val txCommandIntent: HBIoTDevice.TXCommand
        get() =
            (activity
                ?.intent
                ?.getSerializableExtra("DeviceRegistrationActivity.extra.tx_command_intent")
                    as? HBIoTDevice.TXCommand)
                ?: SET_INTENT_REGISTRATION

    companion object {
        const val TAG = "ChooseDeviceFragment"

        fun newInstance(): ChooseDeviceFragment {
            val fragment = ChooseDeviceFragment()
            fragment.arguments = Bundle.EMPTY
            return fragment
        }
    }

}
