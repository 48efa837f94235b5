/*
 * Drives an optional MiniPlayerView from a RestoreRemoteViewModel and from device state. onCreate
 * observes the view model's state flow, and each state is bound to the mini player according to
 * its content type. Each device state shows or dismisses the alarm dialog and, when connected,
 * refreshes the mini player. The player's buttons call open hooks for subclasses.
 */
package ui.player

import android.os.Bundle
import androidx.annotation.LayoutRes
import androidx.lifecycle.Observer
import androidx.lifecycle.asLiveData
import app.alarm.AlarmDialog
import com.lornerel.rest.util.UIUtils
import app.device4.HatchDevice
import app.iot.IoTDeviceBoundActivity
import app.trigger.TriggerType
import com.lornerel.rest.feature.remote.restore.viewModel.RestoreContentType
import com.lornerel.rest.feature.remote.restore.viewModel.RestoreRemoteViewModel
import com.lornerel.rest.ui.MiniPlayerView
import device.state.NightlightDeviceState

/**
 * Base implementation for [FragmentActivity] that includes logic for managing [MiniPlayerView].
 */
public abstract class MiniPlayerActivity(
    @LayoutRes contentLayoutId: Int = 0
) : IoTDeviceBoundActivity(contentLayoutId) {

    /**
     * Must be ready by onCreate, which subscribes to its viewStateFlow, and it also backs
     * deviceInfo.
     */
    abstract val viewModel: RestoreRemoteViewModel

    /**
     * Null until setMiniPlayerView is called; every bind call uses ?. so updates before then are
     * skipped.
     */
    private var miniPlayerView: MiniPlayerView? = null

    override val deviceInfo: HatchDevice
        get() = viewModel

    private val viewStateObserver = Observer<RestoreRemoteViewModel.ViewState> { applyViewState(it) }

    /**
     * Hooks wired to the mini player's buttons; the defaults do nothing.
     */
    open protected fun onSkipTrackClick() {
        // Do nothing
    }

    open protected fun onStopPlaybackClick() {
        // Do nothing
    }

    open protected fun onLaunchLargePlayerClick() {
        // Do nothing
    }

    private fun updateAlarmDialog(deviceState: NightlightDeviceState) {
        // A dialog tagged AlarmDialog is shown only while an alarm plays and no visible one
        // exists; otherwise any such dialog is dismissed.
        if (deviceState.playing == TriggerType.ALARM) {
            val existing = supportFragmentManager.findFragmentByTag("AlarmDialog")
            if (existing == null || !existing.isVisible) {
                AlarmDialog.newInstance(deviceId)
                    .show(supportFragmentManager, "AlarmDialog")
                // Runs the show transaction now, so the next state update finds the dialog by its
                // tag and does not add a second one.
                supportFragmentManager.executePendingTransactions()
            }
        } else {
            UIUtils.dismissAnyPrev(supportFragmentManager, "AlarmDialog")
        }
    }

    /**
     * Assigns a mini player view to the activity.
     */
    fun setMiniPlayerView(miniPlayerView: MiniPlayerView) {
        this.miniPlayerView = miniPlayerView
        this.miniPlayerView?.let {
            it.setSkipTrackClickListener {
                onSkipTrackClick()
            }
            it.setStopPlaybackClickListener {
                onStopPlaybackClick()
            }
            it.setLaunchLargePlayerClickListener {
                onLaunchLargePlayerClick()
            }
        }

    }

    private fun applyViewState(viewState: RestoreRemoteViewModel.ViewState) {
        val miniPlayerViewData = viewState.miniPlayerData
        // CONTENT_ITEM binds only sound and color; ROUTINE and ALARM bind full playback, with
        // isAlarm true only for ALARM; other types leave the view unchanged.
        when (miniPlayerViewData.contentType) {
            RestoreContentType.CONTENT_ITEM -> {
                miniPlayerView?.bindColorAndSound(
                    sound = miniPlayerViewData.sound,
                    color = miniPlayerViewData.color
                )
            }
            RestoreContentType.ROUTINE,
            RestoreContentType.ALARM -> {
                miniPlayerView?.bindPlayback(
                    isInPreviewMode = miniPlayerViewData.inPreviewMode,
                    sound = miniPlayerViewData.sound,
                    color = miniPlayerViewData.color,
                    title = miniPlayerViewData.title,
                    isAlarm = miniPlayerViewData.contentType == RestoreContentType.ALARM,
                )
            }
            else -> {}
        }
    }

    override fun onDeviceStateChanged(deviceState: NightlightDeviceState) {
        super.onDeviceStateChanged(deviceState)
        updateAlarmDialog(deviceState)
        // Skipped when isConnected is false or null, so the mini player keeps its last device state.
        if (deviceState.isConnected == true) {
            miniPlayerView?.setDeviceState(deviceState)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Bound to this activity's lifecycle, so states are applied only while it is at least
        // started.
        viewModel.viewStateFlow.asLiveData().observe(this, viewStateObserver)
    }

    override fun onPause() {
        super.onPause()
        // Closes any bottom sheet tagged RestoreBottomSheet when the activity leaves the
        // foreground.
        UIUtils.dismissAnyPrev(supportFragmentManager, "RestoreBottomSheet")
    }
}
