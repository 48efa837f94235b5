/*
 * Base activity for screens bound to one device. While it is started, it collects the device's
 * reconnection states and its profile state, and turns them into progress, offline,
 * connection-lost and time-zone dialogs, or into navigation to the home, firmware-upgrade or
 * settings screens. Subclasses supply iotDevice and deviceInfo, and the device scope and
 * upgrade-prompt source are derived lazily from them. A main-looper handler holds the offline
 * dialog back for 5000 ms, and a connected update or onPause cancels it. If reading deviceInfo in
 * onCreate throws InstanceCreationException, the activity relaunches AutoConnectActivity and
 * finishes.
 */
package app.iot

import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.api.AppPreferences
import app.common.DefaultCoroutineScope
import com.lornerel.rest.util.networkSettingsIntent
import com.lornerel.rest.util.UIUtils
import app.device.connectivity2.IoTDeviceBoundViewModel
import app.device4.HatchDevice
import app.di2.toIoTDeviceScope
import app.flow.timeout.runSuspendCatching
import app.logging.Logger
import app.platform.withClearTopFlag
import app.platform.withFlagBit29
import app.routine4.IoTDevice
import app.tracking.AnalyticsTracker
import app.ui2.AlertDialogFragment
import app.ui2.LoadingDialogFragment
import app.upgrade.UpgradeInfo
import co.vallenor.rest.usecase.upgrade.ShowAppUpgradePromptForDevice
import app.upgrade.showUpgradePrompt
import com.lornerel.rest.R
import com.lornerel.rest.base.RHBActivity
import com.lornerel.rest.feature.autoConnect.AutoConnectActivity
import com.lornerel.rest.feature.firmware.FirmwareUpgradeActivity
import com.lornerel.rest.feature.home.HomeActivity
import com.lornerel.rest.feature.settings.SettingsActivity
import device.state.NightlightDeviceState
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import org.koin.core.error.InstanceCreationException
import org.koin.core.scope.Scope
import java.util.TimeZone

abstract class IoTDeviceBoundActivity @JvmOverloads constructor(contentLayoutId: Int = 0) :
    RHBActivity(contentLayoutId) {
    private val analyticsTracker: AnalyticsTracker by inject()
    private val appPreferences: AppPreferences by inject()
    private val coroutineScope: DefaultCoroutineScope by inject()
    /**
     * Set once the time-zone check has concluded, whether by a match, a suppressed prompt or an
     * answered dialog; while it is non-null, handleTimeZone returns at once, so the check finishes
     * at most once per activity instance.
     */
    private var deviceTimeZone: TimeZone? = null
    /**
     * Stops a second time-zone dialog from stacking on an unanswered one while further profile
     * updates keep arriving.
     */
    private var isTimeZonePromptShown = false

    protected val deviceId: String
        get() = iotDevice.macAddress

    /**
     * Lazy because iotDevice is an abstract property overridden by a subclass, and it is not yet
     * initialized while this base class is being constructed.
     */
    private val deviceScope: Scope by lazy {
        iotDevice.toIoTDeviceScope()
            .scope
    }
    private val deviceScopeRegistry: IoTDeviceScopeRegistry by inject()
    /**
     * Resolved from the device scope on first access, which happens inside the STARTED block in
     * onCreate.
     */
    private val suggestionSource: ShowAppUpgradePromptForDevice by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        deviceScope.get<ShowAppUpgradePromptForDevice>()
    }
    private val markAppUpgradeDismissed: UpgradeInfo by inject()

    /**
     * Holds the previous connected value, so that only a change to false is logged; a null
     * isConnected is stored as false.
     */
    private var lastConnected = false
    private var isConnectedInForeground = false
    /**
     * Consulted when a Failure state arrives; the connection-lost dialog is shown only when this
     * returns false, and subclasses may override it.
     */
    protected open fun isConnected() = isConnectedInForeground

    /**
     * Bound to the main looper so offlineRunnable runs on the UI thread, where dialog fragments
     * can be shown.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Skips the dialog once the fragment manager has saved its state. The trace started here ends
     * either on the dialog's button or on a later connected update.
     */
    private val offlineRunnable = Runnable {
        if (supportFragmentManager.isStateSaved)
            return@Runnable
        analyticsTracker.startTrace("DeviceOfflinePromptShown")
        showDeviceOfflineDialog()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // show the upgrade prompt if possible
        lifecycleScope.launch {
            // repeatOnLifecycle restarts this block each time the activity reaches STARTED and
            // cancels it on stop, so the prompt check repeats on every return to the foreground.
            // NONE shows nothing; SUGGESTED passes true, and any other state passes false.
            lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                val suggestion = suggestionSource()
                if (suggestion != ShowAppUpgradePromptForDevice.PromptState.NONE) {
                    showUpgradePrompt(
                        this@IoTDeviceBoundActivity,
                        markAppUpgradeDismissed,
                        suggestion == ShowAppUpgradePromptForDevice.PromptState.SUGGESTED
                    )
                }
            }
        }

        try {
            // deviceInfo is read synchronously here so that an InstanceCreationException surfaces
            // inside this try; exceptions thrown later inside the launched coroutines are not
            // caught by it.
            val device = deviceInfo
            lifecycleScope.launch {
                lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                    device.observeLogs().collect {
                        reconnectionStateChanged(it)
                    }
                }
            }

            lifecycleScope.launch {
                lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                    // distinctUntilChanged drops consecutive equal profiles, so the time-zone and
                    // connection handling run only when the state actually differs.
                    device.observeProfile().distinctUntilChanged().collect {
                        onDeviceStateChanged(it)
                    }
                }
            }
        } catch (error: InstanceCreationException) {
            Logger.DEFAULT.logError(error) { "Unable to create device bound VM, restarting app..." }
            // restore app!
            startActivity(
                AutoConnectActivity.makeIntent(this).withFlagBit29().withClearTopFlag()
            )
            finish()
        }
    }

    override fun onPause() {
        super.onPause()
        // Cancels any pending offline dialog on leaving the foreground, so a disconnect seen
        // before the pause never produces a dialog afterwards.
        handler.removeCallbacks(offlineRunnable)
    }

    /**
     * Non-cancelable, so its only button must be used; that button ends the trace with outcome
     * CTAClick, opens home and finishes this activity.
     */
    protected open fun showDeviceOfflineDialog() {
        AlertDialogFragment.builder(
            getString(R.string.device_offline_title),
            getString(R.string.device_offline_message, deviceInfo.config.officialName)
        ).setNeutralText(android.R.string.ok)
            .setCancelable(false)
            .show(supportFragmentManager, "device_disconnected_dialog")
            .setListener { _: DialogInterface?, _: Int ->
                analyticsTracker.stopTrace(
                    "DeviceOfflinePromptShown",
                    true,
                    mapOf("Outcome" to "CTAClick")
                )
                startActivity(HomeActivity.makeIntent(this).withFlagBit29())
                finish()
            }
    }

    protected open fun onDeviceStateChanged(deviceState: NightlightDeviceState) {
        // Runs before the connection handling for each distinct profile.
        handleTimeZone(deviceState)
        handleConnectedState(deviceState)
    }

    private fun handleTimeZone(deviceState: NightlightDeviceState) {
        if (deviceTimeZone != null) {
            return
        }
        // A null zone or the literal "None" logs an error and leaves deviceTimeZone null, so the
        // next profile update retries. TimeZone.getTimeZone returns GMT for an id it does not
        // know, so an unrecognized device string is compared as "GMT".
        val deviceTmz = deviceState.timeZone
        if (deviceTmz != null && deviceTmz != "None") {
            val phoneTmz = TimeZone.getDefault()
            val tmz = TimeZone.getTimeZone(deviceTmz)
            // Compared by id. For example, a phone on Europe/Paris and a device reporting
            // "Europe/Paris" match, the zone is recorded and no dialog appears.
            if (phoneTmz.id == tmz.id) {
                Logger.DEFAULT.log("Phone and Nightlight Timezone is the same: ${phoneTmz.id}")
                deviceTimeZone = phoneTmz
                return
            }
            // When isTimeZonePrompt is set, no prompt is shown and the phone zone is recorded
            // straight away.
            if (!appPreferences.isTimeZonePrompt) {
                if (isTimeZonePromptShown) return
                isTimeZonePromptShown = true
                Logger.DEFAULT.log("Showing Update TimeZone dialog...")
                AlertDialogFragment.builder(
                    getString(R.string.update_time_zone_title),
                    getString(
                        R.string.update_time_zone_message,
                        deviceInfo.config.officialName
                    )
                ).setNegativeText(R.string.skip)
                    .setPositiveText(R.string.update)
                    .setNeutralText(R.string.dont_ask_again)
                    .show(supportFragmentManager, AlertDialogFragment.TAG)
                    .setListener { _: DialogInterface?, which: Int ->
                        when (which) {
                            // Every button records the phone zone, so the dialog is offered at
                            // most once per activity instance. Update also opens settings for this
                            // device's name, and "don't ask again" additionally persists the
                            // preference so later instances skip the prompt.
                            DialogInterface.BUTTON_POSITIVE -> {
                                deviceTimeZone = phoneTmz
                                startActivity(
                                    SettingsActivity.createIntent(
                                        this, deviceInfo.name, true
                                    )
                                )
                            }

                            DialogInterface.BUTTON_NEUTRAL -> {
                                appPreferences.editor.let {
                                    it.setTimeZonePrompt(true)
                                    it.commit()
                                }
                                deviceTimeZone = phoneTmz
                            }

                            else -> deviceTimeZone = phoneTmz
                        }
                    }
            } else {
                Logger.DEFAULT.log("Time Zone prompt suppressed!")
                deviceTimeZone = phoneTmz
            }
        } else {
            Logger.DEFAULT.logError { "Device Time Zone not available" }
        }
    }

    private fun handleConnectedState(deviceState: NightlightDeviceState) {
        // Logs only on a transition to false, not on repeated false updates.
        if (lastConnected != deviceState.isConnected) {
            if (deviceState.isConnected == false) {
                Logger.DEFAULT.logInfo(remoteLog = true) { "Received connected[false] while in foreground" }
            }
        }

        lastConnected = deviceState.isConnected == true
        // A null isConnected matches neither branch, so it neither schedules nor cancels the
        // offline dialog.
        if (deviceState.isConnected == false) {
            // && binds tighter than ||, so the dialog is skipped either when the manager is both
            // state-saved and destroyed, or when the offline dialog is already present.
            if (supportFragmentManager.isStateSaved && supportFragmentManager.isDestroyed ||
                supportFragmentManager.findFragmentByTag("device_disconnected_dialog") != null
            ) {
                // skip, we are already displaying a dialog or the FM is in a bad state
                handler.removeCallbacks(offlineRunnable)
            } else {
                UIUtils.dismissAnyPrev(
                    supportFragmentManager,
                    "device_disconnected_dialog"
                )
                // wait 5 seconds to give the device a chance to reconnect before letting the user know that we don't know if it's alive or not.
                // if we get a disconnect then reconnect state pretty soon after, the `removeCallbacks(offlineRunnable)` will prevent this from ever being shown.
                handler.removeCallbacks(offlineRunnable)
                // For example, a disconnect at t=0 schedules the dialog for t=5000; a connected
                // update at t=2000 removes the callback, so nothing is shown.
                handler.postDelayed(offlineRunnable, 5000)
            }
        } else if (deviceState.isConnected == true) {
            // dismiss this device offline dialog that we might be displaying
            UIUtils.dismissAnyPrev(supportFragmentManager, "device_disconnected_dialog")
            // received a proper connected update, cancel the task to show a device disconnected notice
            handler.removeCallbacks(offlineRunnable)
            // Ends the offline trace with outcome DismissedDeviceIsOnline on each connected
            // update.
            analyticsTracker.stopTrace(
                "DeviceOfflinePromptShown",
                true,
                mapOf("Outcome" to "DismissedDeviceIsOnline")
            )
        }
    }

    protected abstract val iotDevice: IoTDevice
    abstract val deviceInfo: HatchDevice

    /**
     * Progress and connection-lost dialogs share the tag client_status_dialog, so each state
     * replaces whatever the previous state displayed; null is treated like Reconnected.
     */
    private fun reconnectionStateChanged(state: IoTDeviceBoundViewModel.ViewModelState?) {
        when (state) {
            // reconnected, clear any displayed progress
            IoTDeviceBoundViewModel.ViewModelState.Reconnected, null -> {
                UIUtils.dismissAnyPrev(supportFragmentManager, "client_status_dialog")
            }

            IoTDeviceBoundViewModel.ViewModelState.Reconnecting -> {
                UIUtils.dismissAnyPrev(supportFragmentManager, "client_status_dialog")
                LoadingDialogFragment.builder(R.string.connecting)
                    .setCancelable(false)
                    .show(supportFragmentManager, "client_status_dialog")
            }
            is IoTDeviceBoundViewModel.ViewModelState.Failure -> {
                if (!isConnected()) {
                    showConnectionLostDialog()
                }
            }

            IoTDeviceBoundViewModel.ViewModelState.CloseRemote -> {
                UIUtils.dismissAnyPrev(supportFragmentManager, "client_status_dialog")
                // Launched on the injected scope instead of lifecycleScope, so the close is not
                // cancelled by the finish() that follows. If findScope returns null, nothing is
                // closed.
                coroutineScope.launch {
                    runSuspendCatching {
                        iotDevice.toIoTDeviceScope().findScope()?.close()
                    }.onFailure {
                        Logger.DEFAULT.logDebug(it, true) { "Unable to close the current device scope for some reason" }
                    }
                }
                startActivity(HomeActivity.makeIntent(this).withFlagBit29().withClearTopFlag())
                finish()
            }

            IoTDeviceBoundViewModel.ViewModelState.FWUpgradePending -> {
                UIUtils.dismissAnyPrev(supportFragmentManager, "client_status_dialog")
                // Clears this screen's task stack toward the firmware-upgrade screen and finishes,
                // so the user cannot navigate back to a device screen that is waiting for an
                // upgrade.
                startActivity(
                    FirmwareUpgradeActivity.createIntent(
                        this,
                        iotDevice
                    ).withFlagBit29().withClearTopFlag()
                )
                finish()
            }
        }
    }

    /**
     * Network settings opens the system settings and keeps this activity. OK disposes every
     * registered device scope in the background, then returns home and finishes.
     */
    private fun showConnectionLostDialog() {
        Logger.DEFAULT.log("Connection lost, showing dialog!")
        UIUtils.dismissAnyPrev(
            supportFragmentManager,
            "client_status_dialog"
        )
        AlertDialogFragment.builder(
            getString(R.string.network_error_title),
            getString(
                R.string.network_error_message, deviceInfo.config.officialName
            )
        )
            .setCancelable(false)
            .setPositiveText(R.string.network_settings)
            .setNegativeText(android.R.string.ok)
            .show(supportFragmentManager, "client_status_dialog")
            .setListener { _: DialogInterface?, which: Int ->
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    Logger.DEFAULT.log("Starting network settings...")
                    startActivity(networkSettingsIntent())
                } else {
                    coroutineScope.launch {
                        runSuspendCatching {
                            deviceScopeRegistry.disposeAll()
                        }.onFailure {
                            Logger.DEFAULT.logDebug(it, true) { "Unable to unregister all device managers for some reason" }
                        }
                    }
                    startActivity(HomeActivity.makeIntent(this).withFlagBit29().withClearTopFlag())
                    finish()
                }
            }
    }

    companion object
}
