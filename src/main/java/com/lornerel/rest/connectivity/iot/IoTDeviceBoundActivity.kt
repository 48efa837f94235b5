/*
 * Base screen for a connected nightlight. It observes two LiveData streams from the subclass's
 * DeviceRemote view model and turns them into dialogs. Client status changes drive a
 * reconnect-then-error flow gated by retryCount: Connected resets the count, and both
 * ConnectionLost handling and onStart raise it. Each non-null device state first settles the time
 * zone question once, then debounces offline reports through a main-thread Handler. Subclasses
 * that override onDeviceStateChanged keep both checks only if they call super.
 */
package com.lornerel.rest.connectivity.iot

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.annotation.LayoutRes
import androidx.lifecycle.Observer
import com.lornerel.lib.connectivity.HBDevicesManager
import com.lornerel.lib.connectivity.HBIotClient
import com.lornerel.rest.R
import com.lornerel.rest.base.RHBActivity
import com.lornerel.rest.base.viewModel.DeviceRemote
import com.lornerel.rest.domain.device.NightlightDevice
import com.lornerel.rest.feature.home.HomeActivity
import com.lornerel.rest.feature.settings.SettingsActivity
import com.lornerel.rest.storage.RHBPreferences
import com.lornerel.rest.ui.dialog.RHBAlertDialogFragment
import com.lornerel.rest.ui.dialog.RHBProgressDialogFragment
import com.lornerel.rest.util.UIUtils
import com.lornerel.rest.util.networkSettingsIntent
import java.util.TimeZone
import org.koin.android.ext.android.inject
import timber.log.Timber

/**
 * Subclasses pass a layout id (0 through the generated no-argument constructor) and supply the
 * view model that every observer and dialog reads from.
 */
abstract class IoTDeviceBoundActivity @JvmOverloads constructor(@LayoutRes id: Int = 0) : RHBActivity(id) {

    companion object {

        private const val DEVICE_DISCONNECTED_DIALOG_TAG = "device_disconnected_dialog"

        private const val CLIENT_STATUS_DIALOG_TAG = "client_status_dialog"

        /**
         * Handed to reconnect for the automatic retry in the status observer; the onStart retry
         * uses reconnect's default instead.
         */
        private const val RECONNECT_DELAY = 5L

        /**
         * With 1, the first ConnectionLost reconnects silently and the second shows the error
         * dialog, unless onStart already spent the retry.
         */
        private const val MAX_RETRIES = 1

        /**
         * Milliseconds, as Handler.postDelayed takes them, that a disconnected state must stand
         * before the offline dialog appears.
         */
        private const val OFFLINE_PROMPT_DELAY = 5000L
    }

    protected val devicesManager by inject<HBDevicesManager>()

    private val rhbPreferences by inject<RHBPreferences>()

    abstract val deviceRemoteViewModel: DeviceRemote

    /**
     * Once non-null, the time zone question is settled and checkForTimeZone returns early on every
     * later state.
     */
    private var currentTimeZone: TimeZone? = null

    /**
     * Stops a second prompt from stacking while the first is open and currentTimeZone is still
     * null.
     */
    private var isTimeZonePromptShown = false

    /**
     * Reconnects made since the last Connected status, compared against MAX_RETRIES.
     */
    private var retryCount = 0

    private val offlineDialogHandler = Handler(Looper.getMainLooper())

    private val offlineDialogRunnable = Runnable {
        // Showing a dialog fragment after state is saved is not allowed, so the prompt is dropped;
        // a later disconnected state posts it again.
        if (supportFragmentManager.isStateSaved) return@Runnable
        showDeviceIsOffline()
    }

    /**
     * Null states are ignored, so clearing the LiveData never runs the checks.
     */
    private val deviceStateObserver = Observer<NightlightDevice.State?> { state ->
        state?.let(::onDeviceStateChanged)
    }

    /**
     * A null status matches no branch and does nothing, which onStart relies on.
     */
    private val connectivityClientStatusObserver = Observer<HBIotClient.ClientStatus?> { clientStatus ->
        when {
            clientStatus == HBIotClient.ClientStatus.Connected -> {
                // Closes any progress or error dialog under the shared tag and restores the retry
                // budget.
                UIUtils.dismissAnyPrev(supportFragmentManager, CLIENT_STATUS_DIALOG_TAG)
                retryCount = 0
            }
            clientStatus == HBIotClient.ClientStatus.Reconnecting -> {
                UIUtils.dismissAnyPrev(supportFragmentManager, CLIENT_STATUS_DIALOG_TAG)
                // Not cancelable, so it stays until a later status replaces it under the same tag.
                RHBProgressDialogFragment.build(R.string.connecting)
                    .isCancelable(false)
                    .show(supportFragmentManager, CLIENT_STATUS_DIALOG_TAG)
            }
            clientStatus is HBIotClient.ClientStatus.ConnectionLost -> {
                // Example: retryCount 0 leads to a reconnect with RECONNECT_DELAY and a count of
                // 1; the next loss finds 1 < 1 false and shows the dialog.
                if (retryCount < MAX_RETRIES) {
                    deviceRemoteViewModel.reconnect(RECONNECT_DELAY)
                    retryCount++
                } else {
                    Timber.d("Connection lost, showing dialog!")
                    UIUtils.dismissAnyPrev(supportFragmentManager, CLIENT_STATUS_DIALOG_TAG)
                    val dialog = RHBAlertDialogFragment.build(getString(R.string.network_error_title),
                        getString(R.string.network_error_message, deviceRemoteViewModel.product.officialName))
                        .cancelable(false)
                        .positiveBtnTextResId(R.string.network_settings)
                        .negativeBtnTextResId(android.R.string.ok)
                        .show(supportFragmentManager, CLIENT_STATUS_DIALOG_TAG)
                    // Positive opens system network settings and leaves this screen open; any
                    // other button shuts the devices manager down and closes the screen.
                    dialog.setListener { _, which ->
                        when (which) {
                            DialogInterface.BUTTON_POSITIVE -> {
                                Timber.d("Starting network settings...")
                                startActivity(this@IoTDeviceBoundActivity.networkSettingsIntent())
                            }
                            else -> {
                                devicesManager.shutdown().subscribe()
                                finish()
                            }
                        }
                    }
                }
            }
            // Connecting changes nothing, so any dialog already shown stays.
            clientStatus == HBIotClient.ClientStatus.Connecting -> {
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With this activity as owner, values arrive only while it is started, and the observers
        // are removed on destroy.
        deviceRemoteViewModel.connectivityClientStatusLiveData.observe(this, connectivityClientStatusObserver)
        deviceRemoteViewModel.deviceStateLiveData.observe(this, deviceStateObserver)

    }

    override fun onStart() {
        // A connection lost while in the background gets one reconnect attempt on return
        if (deviceRemoteViewModel.connectivityClientStatusLiveData.value is HBIotClient.ClientStatus.ConnectionLost) {
            // This runs before super.onStart because observers become active during start.
            // Otherwise they would get the stale ConnectionLost and spend a retry or show the
            // dialog.
            deviceRemoteViewModel.connectivityClientStatusLiveData.value = null
            deviceRemoteViewModel.reconnect()
            // Counts toward MAX_RETRIES, so if this reconnect also fails, the observer shows the
            // error dialog at once.
            retryCount++
        }
        super.onStart()
    }

    override fun onPause() {
        super.onPause()
        // Drops a pending offline prompt; the next disconnected state schedules a fresh one.
        offlineDialogHandler.removeCallbacks(offlineDialogRunnable)
    }

    protected open fun onDeviceStateChanged(deviceState: NightlightDevice.State) {
        // Both checks run on every non-null state, time zone first.
        checkForTimeZone(deviceState)
        checkIfDeviceIsConnected(deviceState)

    }

    private fun checkForTimeZone(state: NightlightDevice.State) {
        if (currentTimeZone != null) return

        // A missing or "None" zone leaves currentTimeZone null, so the check repeats on the next
        // state.
        if (state.timeZone == null || state.timeZone == "None") {
            Timber.w(IllegalStateException("Device Time Zone not available"))
        } else {
            val phoneTimeZone = TimeZone.getDefault()
            // TimeZone.getTimeZone returns GMT for an id it cannot parse, so such a device zone
            // usually differs from the phone's and leads to the prompt.
            val deviceTimeZone = TimeZone.getTimeZone(state.timeZone)

            if (phoneTimeZone.id == deviceTimeZone.id) {
                Timber.d("Phone and Nightlight Timezone is the same: ${phoneTimeZone.id}")
                currentTimeZone = phoneTimeZone
            } else {
                // With the prompt disabled, the phone zone is accepted without asking.
                if (rhbPreferences.isTimeZonePromptDisabled) {
                    Timber.d("Time Zone prompt suppressed!")
                    currentTimeZone = phoneTimeZone
                } else if (!isTimeZonePromptShown) {
                    isTimeZonePromptShown = true
                    Timber.d("Showing Update TimeZone dialog...")
                    RHBAlertDialogFragment.build(getString(R.string.update_time_zone_title),
                        getString(R.string.update_time_zone_message, deviceRemoteViewModel.product.officialName))
                        .negativeBtnTextResId(R.string.skip)
                        .positiveBtnTextResId(R.string.update)
                        .neutralBtnTextResId(R.string.dont_ask_again)
                        .show(supportFragmentManager, RHBAlertDialogFragment.TAG)
                        .setListener { _, which ->
                            when (which) {
                                DialogInterface.BUTTON_POSITIVE -> {
                                    // Every button settles the question for this screen; Update
                                    // also opens settings for this device's MAC address.
                                    currentTimeZone = phoneTimeZone
                                    startActivity(SettingsActivity.createIntent(this,
                                        deviceRemoteViewModel.macAddress, true))
                                }
                                DialogInterface.BUTTON_NEUTRAL -> {
                                    // Saves the flag through a writable copy so later checks take
                                    // the suppressed branch.
                                    val writableRHBPreferences = rhbPreferences.toWritable()
                                    writableRHBPreferences.isTimeZonePromptDisabled = true
                                    writableRHBPreferences.applyChanges()
                                    currentTimeZone = phoneTimeZone
                                }
                                else -> {
                                    currentTimeZone = phoneTimeZone
                                }
                            }
                        }
                }
            }
        }
    }

    private fun checkIfDeviceIsConnected(state: NightlightDevice.State) {
        // isConnected is nullable; null neither schedules nor cancels the prompt.
        if (state.isConnected == false) {
            when {
                supportFragmentManager.isStateSaved && supportFragmentManager.isDestroyed ->
                    offlineDialogHandler.removeCallbacks(offlineDialogRunnable)


                // An offline dialog already showing means nothing new is scheduled.
                null != supportFragmentManager.findFragmentByTag(DEVICE_DISCONNECTED_DIALOG_TAG) ->
                    offlineDialogHandler.removeCallbacks(offlineDialogRunnable)

                else -> {
                    UIUtils.dismissAnyPrev(supportFragmentManager, DEVICE_DISCONNECTED_DIALOG_TAG)
                    offlineDialogHandler.removeCallbacks(offlineDialogRunnable)
                    // Removing then posting restarts the countdown: false at 0 ms and again at
                    // 3000 ms shows the dialog at 8000 ms unless a true state arrives first.
                    offlineDialogHandler.postDelayed(offlineDialogRunnable, OFFLINE_PROMPT_DELAY)
                }
            }

        } else if (state.isConnected == true) {
            // A connected state closes the offline dialog and cancels any pending one.
            UIUtils.dismissAnyPrev(supportFragmentManager, DEVICE_DISCONNECTED_DIALOG_TAG)
            offlineDialogHandler.removeCallbacks(offlineDialogRunnable)
        }
    }

    /**
     * Open so subclasses can replace the offline UI; this non-cancelable dialog's only button
     * leads back home.
     */
    protected open fun showDeviceIsOffline() {
        RHBAlertDialogFragment.build(getString(R.string.device_offline_title),
            getString(R.string.device_offline_message, deviceRemoteViewModel.product.officialName))
            .neutralBtnTextResId(android.R.string.ok)
            .cancelable(false)
            .show(supportFragmentManager, DEVICE_DISCONNECTED_DIALOG_TAG)
            .setListener { _, _ ->
                val intent = HomeActivity.makeIntent(this@IoTDeviceBoundActivity)
                // CLEAR_TOP reuses an existing HomeActivity in the task and removes activities
                // above it; finish also closes this screen.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                startActivity(intent)
                finish()
            }
    }
}
