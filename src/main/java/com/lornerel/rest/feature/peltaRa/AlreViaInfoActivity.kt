/*
 * Shows an info screen for one device, picked by the MAC address carried in the launching intent,
 * and, once the reminder is saved, moves the user on to settings. The MAC extra builds the
 * per-device scope, which in turn hosts the view model. So the extra must be in the intent before
 * the view model is first read. The screen's callback asks the view model to save. The activity
 * watches the view model's state and, on Saved, opens settings and closes itself.
 */
package com.lornerel.rest.feature.peltaRa

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.material3.LocalContentColor
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.core.os.bundleOf
import app.composables2.appRoot
import app.di2.IoTDeviceScope
import app.di2.getIoTDeviceScope
import app.extensions.lazyStringExtra
import peltaRa.AlreViaInfoScreen
import app.theme.Cloud9Theme
import com.lornerel.rest.base.extensions.scopedViewModel
import com.lornerel.rest.feature.settings.SettingsActivity

class AlreViaInfoActivity : ComponentActivity() {

    companion object {
        /**
         * The extra key written here must match the one read by macAddressArg, or the activity
         * cannot find its device.
         */
        fun createIntent(context: Context, macAddress: String): Intent {
            return Intent(context, AlreViaInfoActivity::class.java).apply {
                putExtras(
                    bundleOf(
                        "AlreViaInfoActivity.extra.mac_address" to macAddress
                    )
                )
            }
        }
    }

    private val macAddressArg by lazyStringExtra("AlreViaInfoActivity.extra.mac_address")
    /**
     * If the intent has no MAC extra, requireNotNull throws IllegalArgumentException the first
     * time this scope, or the view model that depends on it, is read.
     */
    private val deviceScope: IoTDeviceScope by lazy { getIoTDeviceScope(requireNotNull(macAddressArg)) }
    /**
     * Resolved from the device scope, so each device gets its own view model tied to that scope.
     */
    private val viewModel: AlreViaInfoViewModel by scopedViewModel(scope = { deviceScope })

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContent {
            appRoot {
                CompositionLocalProvider(LocalContentColor provides Cloud9Theme.colors.textPrimary) {
                    // Each new state in the view model's StateFlow triggers a recomposition with
                    // the new value.
                    val uiState by viewModel.state.collectAsState()

                    AlreViaInfoScreen { viewModel.setReminderEnabled() }

                    // Keyed on uiState, so the effect restarts on every state change, but only
                    // Saved leads anywhere.
                    LaunchedEffect(uiState) {
                        if (uiState is AlreViaInfoViewModel.UiState.Saved) {
                            // The reminder was saved for this device, so open settings at the
                            // bedtime reminders section.
                            openSettings()
                        }
                    }
                }
            }
        }
    }

    private fun openSettings() {
        startActivity(
            SettingsActivity.buildIntent(
                context = this,
                macAddress = macAddressArg,
                launchAlreViaSettings = true,
            )
        )
        // Finishing means pressing back from settings does not return to this info screen.
        finish()
    }
}
