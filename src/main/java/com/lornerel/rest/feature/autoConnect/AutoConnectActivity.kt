/*
 * An activity that shows the shared auto-connect Compose screen, starts the view model's
 * auto-connect flow and moves to another screen based on each AutoConnectResult the view model
 * publishes. The results observer is attached in onCreate, and the flow is started later in
 * onPostCreate. Most outcomes start a target screen with HomeActivity placed beneath it in the
 * task stack, then finish this activity so Back never returns here. The upgrade prompt is the one
 * outcome that can send the flow back into the view model through a retry.
 */
package com.lornerel.rest.feature.autoConnect

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.core.app.TaskStackBuilder
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import app.analytics.ScreenSourceId
import app.autoconnect.AutoConnectResult
import app.autoconnect.AutoConnectState
import autoconnect.AutoConnectSingletons
import bluetooth.isSupported
import co.vallenor.rest.data.api.HBUnauthorizedException
import com.lornerel.lib.connectivity.iot.device.ProvisioningException
import com.lornerel.rest.feature.deviceRegistration.ProvisioningErrorActivity
import com.lornerel.rest.feature.firmware.FirmwareUpgradeActivity
import com.lornerel.rest.feature.home.HomeActivity
import com.lornerel.rest.feature.remote.IoTDeviceIntentFactory
import com.lornerel.rest.ui.BLEConnectActivity
import com.lornerel.rest.ui.LoginOrRegisterActivity
import intents.IntentFactory
import app.routine4.IoTDevice
import kotlinx.coroutines.launch
import logging.AppLogger
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.paywall2.PaywallIntentFactory
import app.platform.enableEdgeToEdge
import app.upgrade.UpgradeInfo
import app.upgrade.showUpgradePromptAsync
import app.autoconnect2.AutoConnectViewModel

/**
 * Activity which helps connect the user to their device via the connection state we receive from [AutoConnectViewModel].
 */
class AutoConnectActivity : ComponentActivity() {

    /**
     * Supplies the login check, the start and retry entry points and the results LiveData this
     * activity reacts to.
     */
    private val autoConnectViewModel: AutoConnectViewModel by viewModel()
    private val ioTDeviceIntentFactory: IoTDeviceIntentFactory by inject()
    private val paywallService: PaywallIntentFactory by inject()
    private val upgradeInfo: UpgradeInfo by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        window.enableEdgeToEdge()

        // The observer is tied to this activity's lifecycle, so results arrive only while it is at
        // least started, and the observer is removed on destroy.
        autoConnectViewModel.autoConnectResult.observe(this, stateObserver)
        setContent {
            AutoConnectSingletons.appRootAutoConnectScreen()
        }
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)

        // Only runs after onCreate has attached the observer. Without a stored sign-in token, the
        // user is sent to login instead.
        if (autoConnectViewModel.isUserLoggedIn()) {
            autoConnectViewModel.startAutoConnectFlow(macAddressExtra)
        } else {
            AppLogger.log("User is not logged in...")
            goToLogin()
        }
    }

    /**
     * Read from the current intent on each access. It is null when there are no extras or no
     * string under the key, and that null is passed on to startAutoConnectFlow unchanged.
     */
    private val macAddressExtra: String?
        get() {
            val extras = intent.extras
            return extras?.getString(EXTRA_MAC_ADDRESS)
        }

    /**
     * Branches are tested in order and only the first match runs. A state whose required field is
     * null matches no branch and is ignored, for example SUBSCRIPTION_REQUIRED with a null
     * iotDeviceToConnect.
     */
    private val stateObserver = Observer<AutoConnectResult> { result ->
        if (result.state == AutoConnectState.CONNECT_TO_IOT_DEVICE) {
            // Nothing to do for this state.
        } else if (result.state == AutoConnectState.SUBSCRIPTION_REQUIRED && result.iotDeviceToConnect != null) {
            goToPaywall(result.iotDeviceToConnect)
        } else if (result.state == AutoConnectState.GO_TO_HOME) {
            goToHome()
        } else if (result.state == AutoConnectState.CONNECT_TO_REST_CLASSIC) {
            goToBleConnect()
        } else if (result.state == AutoConnectState.SHOW_APP_UPGRADE_PROMPT) {
            showAppUpgradePrompt(result)
        } else if (result.state == AutoConnectState.GO_TO_REMOTE && result.macAddressToConnect != null) {
            goToRemote(result.macAddressToConnect)
        } else if (result.state == AutoConnectState.GO_TO_FW_UPGRADE && result.iotDeviceToConnect != null) {
            goToFirmwareUpgrade(result.iotDeviceToConnect)
        } else if (result.state == AutoConnectState.DEVICE_IS_OFFLINE && result.iotDeviceToConnect != null) {
            goToDeviceOffline(result.iotDeviceToConnect)
        } else if (result.state == AutoConnectState.ERROR) {
            // A ProvisioningException supplies the device shown on the error screen. An
            // HBUnauthorizedException only closes this activity. Any other exception, including a
            // null one, is logged and leads home.
            if (result.exception is ProvisioningException) {
                AppLogger.logError(result.exception) { "Error provisioning device..." }
                goToProvisioningError(result.exception.iotDevice)
            } else if (result.exception is HBUnauthorizedException) {
                finish()
            } else {
                showConnectError(result)
            }
        }
    }

    private fun goToRemote(macAddressToConnect: String) {
        // Starts Home and then the remote screen as one stack, so Back from the remote screen
        // lands on Home, not on this finished activity.
        TaskStackBuilder.create(this)
            .addNextIntentWithParentStack(HomeActivity.makeIntent(this))
            .addNextIntent(
                ioTDeviceIntentFactory.createRemoteIntentByMacAddress(
                    this,
                    macAddress = macAddressToConnect,
                )
            )
            .startActivities()
        finish()
    }

    private fun goToBleConnect() {
        // If isSupported returns false, the flow falls back to Home instead of opening the
        // Bluetooth connect screen.
        if (isSupported(this)) {
            val intent = BLEConnectActivity.createIntentFromHome(this, true, false)
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
            startActivity(intent)
            // Zero resources cancel the transition animation for this switch, which pairs with the
            // NO_ANIMATION flag on the new screen.
            overridePendingTransition(0, 0)
            finish()
        } else {
            goToHome()
        }
    }

    private fun showConnectError(result: AutoConnectResult) {
        // The error is never shown to the user here. It is only logged, and the user is sent home.
        AppLogger.logError(result.exception) { "Error connecting during auto connect flow..." }

        goToHome()
    }

    private fun showAppUpgradePrompt(result: AutoConnectResult) {
        // The suspending prompt runs in lifecycleScope, so it is cancelled if the activity is
        // destroyed. With allowSkip false, the user cannot skip the prompt.
        lifecycleScope.launch {
            val userUpgraded = this@AutoConnectActivity.showUpgradePromptAsync(
                markAppUpgradeDismissed = upgradeInfo,
                allowSkip = false,
            )

            // If the user did not upgrade, then continue with the current flow and execute the retry.
            if (userUpgraded == false) {
                // The retry uses the MAC address carried by the result, not the one from the
                // launching intent.
                autoConnectViewModel.retryAutoConnectFlow(result.macAddressToConnect)
            }
        }
    }

    private fun goToFirmwareUpgrade(iotDevice: IoTDevice) {
        TaskStackBuilder.create(this).addNextIntentWithParentStack(HomeActivity.makeIntent(this))
            .addNextIntent(FirmwareUpgradeActivity.createIntent(this, iotDevice)).startActivities()
        finish()
    }

    private fun goToHome() {
        // Home is started without a built back stack, and finishing this activity keeps it out of
        // Back navigation.
        startActivity(HomeActivity.makeIntent(this))
        finish()
    }

    private fun goToLogin() {
        startActivity(IntentFactory.makeIntent(this, LoginOrRegisterActivity::class.java))
        finish()
    }

    private fun goToDeviceOffline(iotDevice: IoTDevice) {
        TaskStackBuilder
            .create(this)
            .addNextIntentWithParentStack(HomeActivity.makeIntent(this))
            .addNextIntent(ioTDeviceIntentFactory.createOfflineDeviceIntent(this, iotDevice))
            .startActivities()
        finish()
    }

    private fun goToPaywall(iotDevice: IoTDevice) {
        // Unlike the other routes, the stack is built and started inside a coroutine, and finish
        // runs only after startActivities in that same coroutine.
        lifecycleScope.launch {
            TaskStackBuilder
                .create(this@AutoConnectActivity)
                .addNextIntentWithParentStack(HomeActivity.makeIntent(this@AutoConnectActivity))
                .addNextIntent(
                    paywallService.makePaywallIntent(
                        context = this@AutoConnectActivity,
                        ioTDevice = iotDevice,
                        source = ScreenSourceId.DeviceList,
                    )
                ).startActivities()
            finish()
        }
    }

    private fun goToProvisioningError(iotDevice: IoTDevice) {
        TaskStackBuilder
            .create(this)
            .addNextIntentWithParentStack(HomeActivity.makeIntent(this))
            .addNextIntent(
                ProvisioningErrorActivity.createIntent(this, iotDevice)
            )
            .startActivities()
        finish()
    }

    companion object {
        /**
         * This is the only way to set the extra, because the key is private. A null macAddress
         * still goes through IntentFactory.makeIntent as a pair.
         */
        fun makeIntent(
            context: Context,
            macAddress: String? = null,
        ): Intent = IntentFactory.makeIntent(
            context,
            AutoConnectActivity::class.java,
            EXTRA_MAC_ADDRESS to macAddress,
        )

        /**
         * This key must match the one read by macAddressExtra, or the flow always starts with a
         * null address.
         */
        private const val EXTRA_MAC_ADDRESS = "AutoConnectActivity.extra.mac_address"
    }
}
