package com.lornerel.rest.feature.remote.riot.viewModel

import com.lornerel.lib.domain.entity.content.ContentItem
import com.lornerel.lib.domain.model.data.Color
import com.lornerel.lib.domain.model.data.ObvaLor
import com.lornerel.lib.domain.model.data.Sound
import com.lornerel.lib.domain.model.iot.IoTDevice
import com.lornerel.rest.util.OperationResult
import kotlinx.coroutines.flow.Flow

/**
 * Contract for the half-moon edit screen's view model: current sound, color and sleep scene flags
 * are exposed as flows, while user edits come in through the on* callbacks.
 */
interface RiotEditHalfMoonViewModel {
    val iotDeviceInfo: IoTDevice
    val sound: Flow<Sound?>
    val color: Flow<Color?>
    val supportsSleepScene: Flow<Boolean>
    val allowWindDowns: Flow<Boolean>
    val followBySleepScene: Flow<Boolean?>
    val currentlyPlayingRoutineFlow: Flow<ObvaLor?>
    val canEditName: Boolean

    val isSleepScene: Flow<Boolean>

    /**
     * Returns an OperationResult, which the caller inspects to learn whether the change was
     * applied.
     */
    fun updateSleepSceneEnabled(updateTo: Boolean): OperationResult<Unit>

    fun onVolumeChanged(progress: Int)
    fun onBrightnessChanged(progress: Int)
    fun onSoundSelected(sound: ContentItem)
    fun onColorSelected(color: ContentItem)
    fun onNameChanged(name: String)
}
