/*
 * Shows the general settings screen in Compose and turns the screen's navigation events into
 * actions. A view model is built from the MAC address stored in the fragment arguments. The screen
 * passes each event to consumeNavigationEvent, which starts an activity, swaps in another
 * fragment, opens a URL or shows a share chooser, and then marks the event consumed. Build the
 * fragment through newInstance so the argument exists; otherwise macAddress reads as null.
 */
package com.lornerel.rest.feature.settings

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import co.vallenor.rest.domain.model.ContentItem2
import com.lornerel.rest.R
import com.lornerel.rest.feature.accountinfo.ui.AccountInfoFragment
import com.lornerel.rest.feature.autoConnect.AutoConnectActivity
import com.lornerel.rest.feature.deviceRegistration.DeviceRegistrationActivity
import com.lornerel.rest.feature.settings.debugsettings.DebugSettingsActivity
import com.lornerel.rest.ui.AboutActivity
import com.lornerel.rest.ui.DeviceActivity
import com.lornerel.rest.ui.SendFeedbackActivity
import app.ui5.ConsumableEvent
import app.ui5.setContentWithLifecycle
import logging.Logger
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import app.platform.openUrl
import app.platform.withFlagBit29
import app.platform.withFlagTaskBit
import app.platform.withNewTaskFlag
import settings.GeneralSettingsViewModel
import settings.SettingsEvent
import feature.settings.ui.GeneralSettingsScreen
import app.core.showDeviceSupport
import app.composables2.appRoot

class GeneralSettingsFragment : Fragment() {
    /**
     * Koin resolves this lazily, so parametersOf runs on first access, during composition in
     * onCreateView. By then the arguments from newInstance are readable.
     */
    private val viewModel: GeneralSettingsViewModel by viewModel { parametersOf(macAddress) }

    /**
     * Read again from the arguments on every access; nothing is cached in a field.
     */
    private val macAddress: String?
        get() = arguments?.getString(EXTRA_MAC_ADDRESS)

    /**
     * Each branch handles one event kind. consume runs only after that branch returns, so an
     * exception thrown while starting an activity leaves the event unconsumed.
     */
    private fun consumeNavigationEvent(navigationEvent: ConsumableEvent<SettingsEvent>) {
        when (val event = navigationEvent.event) {
            SettingsEvent.AboutHatchSleepApp -> {
                navigateToAbout()
            }
            SettingsEvent.AccountInfo -> {
                navigateToAccountInfo()
            }
            SettingsEvent.DebugSettings -> {
                navigateToDebugSettings()
            }
            is SettingsEvent.ManageSubscription -> {
                openSubscriptions(event.skuIdentifier)
            }
            is SettingsEvent.HelpCenter -> {
                openHelpCenter(event.device)
            }
            SettingsEvent.SendFeedback -> {
                navigateToFeedback()
            }
            is SettingsEvent.DeviceActivity -> {
                val intent = DeviceActivity.createIntent(requireContext(), event.macAddress)
                startActivity(intent)
            }

            is SettingsEvent.SettingsActivity -> startActivity(
                SettingsActivity.createIntent(
                    requireContext(),
                    event.macAddress,
                    launchDeviceSettings = true
                )
                    .withFlagBit29()
            )

            is SettingsEvent.LaunchDeviceRegistration -> {
                startActivity(
                    DeviceRegistrationActivity.createIntent(
                        requireContext(),
                        event.cmd
                    )
                )
            }
            SettingsEvent.SignOut -> {
                // Sign-out restarts at AutoConnectActivity with the new-task flag and the flag
                // from withFlagTaskBit added to the intent.
                val intent =
                    AutoConnectActivity.makeIntent(requireContext())
                        .withNewTaskFlag()
                        .withFlagTaskBit()
                startActivity(intent)
            }
            is SettingsEvent.AppChooserPrompt -> {
                // Debug info goes out as plain text through ACTION_SEND, with a title and subject,
                // so any app that accepts shared text can take it.
                val sendIntent = Intent().apply {
                    action = Intent.ACTION_SEND
                    putExtra(Intent.EXTRA_TITLE, "Share Debug Info")
                    putExtra(Intent.EXTRA_SUBJECT, "Debug Info")
                    putExtra(Intent.EXTRA_TEXT, event.debugInfo)
                    type = "text/plain"
                }

                // Wrapping the intent in a chooser makes the user pick the target app each time
                // instead of using a saved default.
                val shareIntent = Intent.createChooser(sendIntent, "Share Debug Info")
                startActivity(shareIntent)
            }
        }
        navigationEvent.consume()
    }

    private fun navigateToAbout() {
        Logger.i {
            "Starting AboutActivity"
        }
        startActivity(AboutActivity.createIntent(requireContext()))
    }

    private fun navigateToAccountInfo() {
        Logger.i { "Starting Account Info" }
        // Uses the parent manager so AccountInfoFragment replaces this fragment in the same
        // container. Because the transaction is added to the back stack, pressing back returns to
        // settings.
        parentFragmentManager.beginTransaction()
            .replace(R.id.fragmentContainer, AccountInfoFragment.newInstance(), "AccountInfoFragment")
            .addToBackStack("AccountInfoFragment")
            .commit()
    }

    private fun navigateToDebugSettings() {
        Logger.i { "Starting Debug Settings Activity" }
        startActivity(DebugSettingsActivity.createIntent(requireContext()))
    }

    private fun openSubscriptions(skuIdentifier: String?) {
        Logger.i { "Starting subscription page" }
        // A null skuIdentifier becomes an empty string, giving "sku=&package=…", so a URL is still
        // built and opened.
        val url =
            "https://play.google.com/store/account/subscriptions?sku=${skuIdentifier.orEmpty()}&package=com.lornerel.rest"
        requireContext().openUrl(url)
    }

    private fun openHelpCenter(device: ContentItem2?) {
        Logger.i { "Starting help" }
        requireContext().showDeviceSupport(device)
    }

    private fun navigateToFeedback() {
        Logger.i {
            "Starting AboutActivity"
        }
        startActivity(SendFeedbackActivity.createIntent(requireContext()))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Skipped without error if the fragment is not attached to an activity, since activity is
        // then null.
        activity?.setTitle(getString(R.string.settings))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): ComposeView = ComposeView(requireContext()).apply {
        // Passes viewLifecycleOwner, whose lifecycle ends at onDestroyView, rather than the
        // fragment's own lifecycle.
        setContentWithLifecycle(viewLifecycleOwner) {
            appRoot {
                GeneralSettingsScreen(
                    modifier = Modifier.fillMaxSize(),
                    viewModel = viewModel,
                    onNavigationEvent = ::consumeNavigationEvent,
                )
            }
        }
    }

    companion object {
        private const val EXTRA_MAC_ADDRESS = "GeneralSettingsFragment.extra.mac_address"

        /**
         * The MAC address is stored even when it is null, and the macAddress getter then returns
         * null.
         */
        fun newInstance(macAddress: String?): GeneralSettingsFragment =
            GeneralSettingsFragment().apply {
                arguments = bundleOf(EXTRA_MAC_ADDRESS to macAddress)
            }
    }
}
