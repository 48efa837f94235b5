/*
 * Lets the user pick which product to register and routes to the matching next step. The choice
 * arrives from the Compose list as a Product. One product hands off to a separate onboarding
 * activity and closes the current one. Every other product opens either the pairing-mode screen or
 * the get-started screen, depending on the command carried by the host activity's intent. The
 * no-device-found flag travels in the fragment arguments under the same key that newInstance
 * writes.
 */
package com.lornerel.rest.feature.deviceRegistration

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.core.os.bundleOf
import ui.player.BaseFragment
import app.ui3.VisibilityListener
import co.vallenor.rest.domain.Product
import com.lornerel.rest.R
import com.lornerel.rest.ui.OnboardingActivity
import deviceRegistration.composables.ChooseDeviceScreen
import app.routine4.ThingDevice
import app.ui6.lazyBooleanArgOrDefault
import intents.IntentFactory
import org.koin.android.ext.android.inject
import app.api.AppPreferences
import app.composables2.appRoot

internal class ChooseDeviceFragmentV2 : BaseFragment() {

    private val appPreferences by inject<AppPreferences>()

    /**
     * Defaults to false when the fragment was created without that argument.
     */
    private val noDeviceFound: Boolean by lazyBooleanArgOrDefault("ChooseDeviceFragmentV2.no_device_found", false)

    private fun getTxCommand(): ThingDevice.DeviceCommand {
        // Falls back to the registration command when there is no host activity, no extra, or an
        // extra of another type.
        return when (val extra = activity?.intent?.getSerializableExtra("DeviceRegistrationActivity.extra.tx_command_intent")) {
            is ThingDevice.DeviceCommand -> extra
            else -> ThingDevice.DeviceCommand.SET_INTENT_REGISTRATION
        }
    }

    private fun handleProductSelected(product: Product) {
        when (product) {
            Product.REST -> {
                startActivity(
                    IntentFactory.createIntent(
                        requireContext(),
                        OnboardingActivity::class.java,
                        arrayOf(),
                    ),
                )
                // Finishing the host activity after starting onboarding keeps the user from
                // returning to this chooser with back.
                activity?.finish()
            }

            else -> {
                when (getTxCommand()) {
                    // Only the Wi-Fi configuration command leads to pairing mode. Any other
                    // command, including the fallback, goes to get started.
                    ThingDevice.DeviceCommand.SET_INTENT_WIFI_CONFIGURATION -> showPairingMode(product)
                    else -> showGetStarted(product)
                }
            }

        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        (context as? VisibilityListener)?.onVisibilityChanged(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) = ComposeView(requireContext()).apply {
        setContent {
            appRoot {
                ChooseDeviceScreen(
                    noDeviceFound = noDeviceFound,
                    showRestoreV4 = appPreferences.isShowRestore2(),
                    deviceOnClick = { item ->
                        handleProductSelected(item.product)
                    }
                )
            }
        }
    }

    private fun showGetStarted(product: Product) {
        // Added to the back stack so back returns to this chooser. The command is read again from
        // the intent when the next fragment is built.
        parentFragmentManager.beginTransaction()
            .replace(R.id.fragmentContainer, GetStartedFragment.newInstance(product, getTxCommand()), "GetStartedFragment")
            .addToBackStack("GetStartedFragment")
            .commit()
    }

    private fun showPairingMode(product: Product) {
        parentFragmentManager.beginTransaction()
            .replace(R.id.fragmentContainer, ParingModeFragment.newInstance(product, getTxCommand()), "ParingModeFragment")
            .addToBackStack("ParingModeFragment")
            .commit()
    }

    companion object {

        fun newInstance(
            isFromNoDeviceFound: Boolean,
        ) = ChooseDeviceFragmentV2().apply {
            arguments = bundleOf(
                "ChooseDeviceFragmentV2.no_device_found" to isFromNoDeviceFound
            )
        }
    }
}
