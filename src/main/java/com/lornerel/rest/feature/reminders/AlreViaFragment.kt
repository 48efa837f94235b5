/*
 * Hosts a Compose reminder screen for one device, identified by a MAC address passed in the
 * fragment arguments. The view model comes from a device scope built lazily from that address.
 * Each onResume checks whether app notifications and the reminder channel are enabled and tells
 * the view model whether to show an enable-notifications alert. The alert's enable action opens
 * system settings, and returning from there triggers the check again. Screen callbacks go straight
 * to view model methods, and the UI redraws from its state flow.
 */
package com.lornerel.rest.feature.reminders

import android.app.NotificationManager.IMPORTANCE_NONE
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.material.LocalContentColor
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.ComposeView
import androidx.core.app.NotificationManagerCompat
import androidx.core.os.bundleOf
import app.ui6.lazyStringArg
import ui.player.BaseFragment
import com.lornerel.rest.R
import app.ui5.setContentWithLifecycle
import app.di2.getIoTDeviceScope
import android.content.Intent
import android.provider.Settings
import org.koin.android.ext.android.get
import org.koin.core.qualifier.named
import app.reminders.AlreViaScreen
import app.reminders.AlreViaViewModel
import app.theme.Cloud9Theme
import theme.AppTheme
import com.lornerel.rest.base.extensions.scopedViewModel

class AlreViaFragment : BaseFragment() {

    companion object Factory {

        private const val ARG_MAC_ADDRESS = "AlreViaFragment.arg.mac_address"

        /**
         * Keeping the address in arguments lets it survive fragment recreation, when the system
         * rebuilds the fragment without calling this factory.
         */
        fun newInstance(macAddress: String) = AlreViaFragment().apply {
            arguments = bundleOf(ARG_MAC_ADDRESS to macAddress)
        }
    }


    // Inputs
    private val macAddressArg by lazyStringArg(ARG_MAC_ADDRESS)

    // Dependencies
    private val deviceScope by lazy { getIoTDeviceScope(macAddressArg) }

    /**
     * The scope is passed as a lambda, so the argument and deviceScope are only read when the view
     * model is first used.
     */
    private val viewModel: AlreViaViewModel by scopedViewModel(scope = { deviceScope })

    private fun refreshReminderState() {
        val channelId: String = get(named("REMINDER_CHANNEL"))
        val context = requireContext()

        val notificationManager = NotificationManagerCompat.from(context)

        val channel = notificationManager.getNotificationChannel(channelId)

        // A null channel counts as disabled, and so does IMPORTANCE_NONE, which means the user
        // blocked it; for example, app notifications on with the channel blocked still shows the
        // alert.
        val channelEnabled = channel != null && channel.importance > IMPORTANCE_NONE

        // If both checks pass this sends false, which hides an alert raised on an earlier resume.
        viewModel.setShowEnableNotificationAlert(!notificationManager.areNotificationsEnabled() || !channelEnabled)
    }

    /**
     * The app's notification settings; onResume checks the channel again when the user comes back.
     */
    private fun openNotificationSettings() {
        startActivity(
            Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                .putExtra(Settings.EXTRA_APP_PACKAGE, requireContext().packageName)
        )
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the return from the settings screen.
        refreshReminderState()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireActivity().setTitle(getString(R.string.rest_reminder))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): ComposeView {
        val composeView = ComposeView(requireContext())
        // The composition is bound to the view lifecycle rather than the fragment's own lifecycle.
        composeView.setContentWithLifecycle(viewLifecycleOwner) {
            AppTheme {
                val colors = Cloud9Theme.colors

                val color = colors.textPrimary

                CompositionLocalProvider(LocalContentColor provides color) {
                    val state by viewModel.uiState.collectAsState()

                    // Cancelling only hides the alert, while enabling leaves it showing until the
                    // next resume check clears it.
                    AlreViaScreen(
                            state = state,
                            toggleReminder = viewModel::setReminderEnabled,
                            notificationAlertCancelled = { viewModel.setShowEnableNotificationAlert(false) },
                            notificationAlertEnabled = { openNotificationSettings() },
                            noDaysAlertDismissed = { viewModel.hideNoDaysSelectedAlert() },
                            onNewTimeSelected = viewModel::setReminderTime,
                            onDaysSelected = viewModel::onDaysChanged
                    )

                }

            }
        }
        return composeView
    }
}
