/*
 * Runs a timed preview that plays a color and sound on the connected nightlight device and reports
 * progress while it runs. A CountDownTimer pushes CountdownUpdate values into one state flow, and
 * progressRunning and progressUpdate are both derived from that flow. startPreview and stopPreview
 * reset or cancel the timer, then send play or stop to the device inside the device manager's
 * connection scope while holding its mutex. The preview starts as soon as the view model is built.
 */
package com.lornerel.rest.feature.routinePreview.viewModel

import android.os.CountDownTimer
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import com.lornerel.lib.domain.device.HBDevice
import com.lornerel.lib.domain.entity.content.ContentItem
import com.lornerel.lib.domain.model.data.Color
import com.lornerel.lib.domain.model.data.Sound
import com.lornerel.rest.analytics.RHBAnalyticsManager
import com.lornerel.rest.connectivity.iot.IoTNightlightDeviceManager
import com.lornerel.rest.connectivity.iot.device.PlayableDeviceManager
import com.lornerel.rest.util.launchSafe
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.sync.withLock
import timber.log.Timber

/**
 *
 * On start playback Color/Sound for [previewLengthMillis]
 */
class RoutinePreviewViewModel(
    private val paramKeyColor: String,
    private val paramKeySound: String,

    private val previewLengthMillis: Long,
    private val previewTickMillis: Long,

    private val savedStateHandle: SavedStateHandle,
    private val analyticsManager: RHBAnalyticsManager,
    private val deviceManager: IoTNightlightDeviceManager<*>,

    ) : ViewModel() {

    /**
     * Integer division truncates, so a length of 10500 ms with a tick of 1000 ms gives 10;
     * previewTickMillis must not be zero, or construction throws.
     */
    val maxProgress = (previewLengthMillis / previewTickMillis).toInt()
    private var currentPreviewProgress = 1

    // The same keys may hold either a Color/Sound or a ContentItem
    val color: Color? = savedStateHandle.get<Any>(paramKeyColor) as? Color
    val sound: Sound? = savedStateHandle.get<Any>(paramKeySound) as? Sound
    /**
     * For each key, only one of the two casts can succeed, so at most one of color and
     * colorContentItem is non-null.
     */
    val colorContentItem: ContentItem? = savedStateHandle.get<Any>(paramKeyColor) as? ContentItem
    val soundContentItem: ContentItem? = savedStateHandle.get<Any>(paramKeySound) as? ContentItem

    val device: HBDevice<*> get() = deviceManager.device

    /**
     * This is null when the manager is not a PlayableDeviceManager; then start and stop only drive
     * the timer and never reach the device.
     */
    private val playableDeviceManager by lazy { deviceManager as? PlayableDeviceManager }

    private val _countdownFlow = MutableStateFlow<CountdownUpdate>(CountdownUpdate.AwaitingStart)

    /**
     * This is false only after FinishedUpdate; distinctUntilChanged makes collectors see just the
     * changes between running and finished.
     */
    val progressRunning: Flow<Boolean> = _countdownFlow
        .map { update -> update != CountdownUpdate.FinishedUpdate }
        .distinctUntilChanged()

    val progressUpdate: Flow<Int> = _countdownFlow
        .map { update ->
            when (update) {
                // The fallback values match the bounds of the bar: before any tick it shows 1, and
                // once finished it shows maxProgress.
                CountdownUpdate.AwaitingStart -> 1
                is CountdownUpdate.ProgressUpdate -> update.progress
                CountdownUpdate.FinishedUpdate -> maxProgress
            }
        }

    sealed class CountdownUpdate {
        data class ProgressUpdate(val progress: Int) : CountdownUpdate()
        object AwaitingStart : CountdownUpdate()

        object FinishedUpdate : CountdownUpdate()
    }

    private val countDownTimer = object : CountDownTimer(
        previewLengthMillis,
        previewTickMillis
    ) {
        override fun onTick(millisUntilFinished: Long) {
            // Each tick emits a new progress value, so the state flow never drops an update as a
            // duplicate.
            _countdownFlow.value = CountdownUpdate.ProgressUpdate(++currentPreviewProgress)
        }

        override fun onFinish() {
            _countdownFlow.value = CountdownUpdate.FinishedUpdate
            // Finishing the countdown also stops playback on the device.
            stopPreview()
        }
    }

    init {
        startPreview()
    }

    fun startPreview() {
        currentPreviewProgress = 1
        countDownTimer.start()
        // The timer is already running before this check, so progress still shows when no playable
        // device is present.
        val playableDeviceManager = playableDeviceManager ?: return
        deviceManager.connectionScope.launchSafe(Dispatchers.Main.immediate) {
            deviceManager.mutex.withLock {
                // The color and sound pair takes priority over the content items, and both halves
                // of a pair must be present.
                if (color != null && sound != null) {
                    playableDeviceManager.play(color, sound)
                } else if (colorContentItem != null && soundContentItem != null) {
                    playableDeviceManager.play(colorContentItem, soundContentItem)
                } else {
                    Timber.e("Color and Sound OR Sound/Color ContentItems are required")
                }
            }
        }
    }

    fun stopPreview() {
        countDownTimer.cancel()
        val playableDeviceManager = playableDeviceManager ?: return
        // Stop goes through the same mutex as play, so it is serialized with other device
        // commands.
        deviceManager.connectionScope.launchSafe(Dispatchers.Main.immediate) {
            deviceManager.mutex.withLock {
                playableDeviceManager.stop()
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        countDownTimer.cancel()
        stopPreview()
    }
}
