/*
 * Adds a mini player and an alarm prompt on top of IoTDeviceBoundActivity for the device
 * identified by macAddress. In onCreate it observes the view model's view state flow as LiveData
 * tied to this activity, and each view state re-renders the mini player according to its content
 * type. Device state changes arrive through onDeviceStateChanged. They show or dismiss the alarm
 * dialog and update the mini player's visibility. The mini player renders only after
 * setupMiniPlayerView has stored a view, and its button clicks go to open hooks that do nothing
 * unless a subclass overrides them.
 */
package com.lornerel.rest.base

import android.os.Bundle
import androidx.annotation.LayoutRes
import androidx.lifecycle.Observer
import androidx.lifecycle.asLiveData
import com.lornerel.lib.domain.protocol.shadow.Playing
import com.lornerel.rest.base.viewModel.DeviceRemote
import com.lornerel.rest.connectivity.iot.IoTDeviceBoundActivity
import com.lornerel.rest.domain.device.NightlightDevice
import com.lornerel.rest.feature.remote.restore.dialog.AlarmDialog
import com.lornerel.rest.feature.remote.restore.viewModel.MiniPlayerContentType
import com.lornerel.rest.feature.remote.restore.viewModel.RestoreRemoteViewModel
import com.lornerel.rest.ui.MiniPlayerView
import com.lornerel.rest.util.UIUtils

/**
 * Base activity class for all of the Hatch applicable activities.
 */
abstract class RestoreBoundActivity @JvmOverloads constructor(@LayoutRes layoutId: Int = 0) : IoTDeviceBoundActivity(layoutId) {

    abstract val macAddress: String

    abstract val remoteViewModel: RestoreRemoteViewModel

    /**
     * Exposes the same view model to the parent class through its DeviceRemote type.
     */
    override val deviceRemoteViewModel: DeviceRemote get() = remoteViewModel

    private var miniPlayerView: MiniPlayerView? = null

    private val viewStateObserver  = Observer<RestoreRemoteViewModel.ViewState> { viewState ->
        val miniPlayerData = viewState.miniPlayerData
        // ROUTINE and ALARM share one render call, and the last flag is true only for ALARM; any
        // other content type leaves the view unchanged.
        when (miniPlayerData.contentType) {
            MiniPlayerContentType.ROUTINE, MiniPlayerContentType.ALARM ->
                miniPlayerView?.render(miniPlayerData.inPreviewMode, miniPlayerData.sound, miniPlayerData.color, miniPlayerData.title,
                        miniPlayerData.contentType == MiniPlayerContentType.ALARM)
            MiniPlayerContentType.CONTENT_ITEM -> miniPlayerView?.renderContentItem(miniPlayerData.sound, miniPlayerData.color)
            else -> { /* nop */ }
        }
    }

    // *****************************************
    // ---------------- Activity Overrides
    // *****************************************
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With this activity as the lifecycle owner, updates stop when the activity is destroyed.
        remoteViewModel.viewStateFlow.asLiveData().observe(this, viewStateObserver)
    }

    override fun onPause() {
        super.onPause()

        // Dismiss any dialog style BottomSheets that might be visible.
        UIUtils.dismissAnyPrev(supportFragmentManager, "RestoreBottomSheet")
    }

    override fun onDeviceStateChanged(deviceState: NightlightDevice.State) {
        super.onDeviceStateChanged(deviceState)

        // When the device state changes, check if we should show the chooser alarm prompt.
        checkIfAlarmPromptIsNeeded(deviceState)

        // When the device state changes, check if we should show the mini player.
        miniPlayerView?.renderMiniPlayerVisibility(deviceState)
    }

    private fun checkIfAlarmPromptIsNeeded(deviceState: NightlightDevice.State) {
        if (deviceState.playing == Playing.ALARM) {
            val prev = supportFragmentManager.findFragmentByTag("AlarmDialog")
            // A new dialog is shown only when none with this tag exists or the existing one is not
            // visible, so repeated ALARM states do not stack duplicates.
            if (prev == null || !prev.isVisible) {
                AlarmDialog.newInstance(macAddress).show(supportFragmentManager, "AlarmDialog")
                // Runs the show transaction now, so the next state change finds the dialog by its
                // tag.
                supportFragmentManager.executePendingTransactions()
            }
        } else {
            UIUtils.dismissAnyPrev(supportFragmentManager, "AlarmDialog")
        }
    }

    // *****************************************
    // ---------------- Mini Player
    // *****************************************
    fun setupMiniPlayerView(miniPlayerView: MiniPlayerView) {
        this.miniPlayerView = miniPlayerView

        miniPlayerView.setSkipTrackClickListener { onMiniPlayerSkipTrack() }

        miniPlayerView.setStopPlaybackClickListener { onMiniPlayerStopPlayback() }

        miniPlayerView.setLaunchLargePlayerClickListener { onFullScreenPlayerLaunched() }
    }

    protected open fun onMiniPlayerSkipTrack() { /* nop */ }

    protected open fun onMiniPlayerStopPlayback() { /* nop */ }

    protected open fun onFullScreenPlayerLaunched() { /* nop */}
}
