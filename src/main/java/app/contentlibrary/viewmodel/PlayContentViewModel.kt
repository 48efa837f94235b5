/*
 * Starts playback of a content item on an IoT device and reports the outcome as a state flow,
 * alongside a flow of the item the device is currently playing. The play method logs a
 * remote-start action, asks PlayContent to play the item, and maps the result to a PlayState.
 * Callers observe state and call reset to return it to Idle once they have handled a dialog or
 * completion. The contentItems flow comes from the device's combined state, passed through a
 * custom flow and collector.
 */
package app.contentlibrary.viewmodel

import androidx.annotation.StringRes
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.analytics.LogAppControl
import app.analytics.ScreenSourceId
import app.content.playback.PlayContent
import app.content.playback.PlayState as PlayResult
import app.di4.StopRule
import app.core.launchCoroutine
import app.routine4.IoTDevice
import app.logging.Logger
import app.mapper.toDataItem
import app.routine.Bedtime
import app.routine.MorningRoutine
import app.routine.Program2
import app.routine.Routine2
import app.tracking.QuickAction
import co.vallenor.rest.data.model.ContentItem
import co.vallenor.rest.domain.Product
import co.vallenor.rest.domain.device.state.DeviceState
import co.vallenor.rest.domain.model.ContentId
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged

internal class PlayContentViewModel(
    private val iotDeviceInfo: IoTDevice,
    deviceStateEmitter: DeviceState,
    private val logAppControl: LogAppControl,
    private val playContent: PlayContent,
) : ViewModel() {
    /**
     * Outcomes the UI reacts to. Idle is both the initial value and the value set by reset.
     */
    sealed class PlayState {
        object Idle : PlayState()
        data class ShowRoutinePlayingDialog(val contentItem: ContentItem, @StringRes val titleResId: Int, @StringRes val messageResId: Int) : PlayState()
        object Failed : PlayState()
        object Completed : PlayState()
    }

    /**
     * Only play and reset write this value.
     */
    private val mutableState = MutableStateFlow<PlayState>(PlayState.Idle)
    val state: Flow<PlayState> = mutableState

    /**
     * distinctUntilChanged drops consecutive equal items, so device updates that leave the same
     * playing item emit nothing new.
     */
    val contentItems: Flow<ContentItem?> = ContentItemFlow(deviceStateEmitter.combinedState).distinctUntilChanged()

    fun reset() {
        mutableState.value = PlayState.Idle
    }

    /**
     * The log call reads deviceSettings before playContent runs, so a device without a product
     * throws before playback is requested.
     */
    fun play(contentItem: ContentItem, allowStop: StopRule, pageViewSource: ScreenSourceId?) {
        viewModelScope.launchCoroutine {
            logAppControl.invoke(deviceSettings, QuickAction.START_REMOTE, contentId = ContentId.HatchContentId(contentItem.id), macAddress = deviceSerial, pageViewSource = pageViewSource)
            mutableState.value = when (val result = playContent.playContent(contentItem.id, allowStop = allowStop)) {
                is PlayResult.RoutineIsPlaying -> {
                    // Program2 gets the routine-in-progress texts, while Routine2 and
                    // MorningRoutine get the preview-warning texts. Bedtime fails outright, and
                    // any other routine type is logged and treated as Completed.
                    when (val routine = result.playingRoutine) {
                        is Program2 -> {
                            PlayState.ShowRoutinePlayingDialog(
                                contentItem,
                                com.lornerel.rest.R.string.routine_in_progress_prompt_title,
                                com.lornerel.rest.R.string.routine_in_progress_prompt_body,
                            )
                        }
                        is Routine2, is MorningRoutine -> {
                            PlayState.ShowRoutinePlayingDialog(contentItem, com.lornerel.rest.R.string.preview_warning_title, com.lornerel.rest.R.string.preview_warning_message)
                        }
                        is Bedtime -> {
                            PlayState.Failed
                        }
                        else -> {
                            Logger.logWarn { "PlayResult.RoutineIsPlaying: Unsupported Routine Type: $routine" }
                            PlayState.Completed
                        }
                    }
                }
                // Idle and Success both end as Completed.
                PlayResult.Idle -> {
                    PlayState.Completed
                }
                is PlayResult.Success -> {
                    PlayState.Completed
                }
            }
        }
    }

    val deviceSerial: String
        get() = iotDeviceInfo.macAddress

    /**
     * requireNotNull throws IllegalArgumentException when the device has no product.
     */
    val deviceSettings: Product
        get() = requireNotNull(iotDeviceInfo.product) { "IoT device $deviceSerial has no product" }

    // Maps the device state to the sound content that is currently playing, or null when nothing plays.
    private class ContentItemFlow(private val flow: Flow<DeviceState.CombinedState>) : Flow<ContentItem?> {
        override suspend fun collect(collector: FlowCollector<ContentItem?>) {
            flow.collect(
                ContentItemCollector(
                    collector,
                ),
            )
        }
    }

    /**
     * The type parameter is unchecked, so the cast in emit throws ClassCastException for any value
     * other than CombinedState. ContentItemFlow only ever passes CombinedState values.
     */
    private class ContentItemCollector<T>(private val collector: FlowCollector<ContentItem?>) : FlowCollector<T> {
        override suspend fun emit(value: T) {
            value as DeviceState.CombinedState

            // For example, with playingState set and a sound content present, the mapped item is
            // emitted. With playingState null, null is emitted even if soundState holds content.
            collector.emit(if (value.playingState != null) value.soundState?.soundContent?.toDataItem() else null)
        }
    }
}
