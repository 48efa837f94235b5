/*
 * Copies the device's current sound and color state into the view model's mini-player data,
 * replacing both fields and leaving the rest of the view state unchanged.
 */
package com.lornerel.rest.feature.remote.restore.viewModel

import co.vallenor.rest.domain.device.state.DeviceState
import domain.mapping.toStepColor
import domain.mapping.toStepSound
import app.routine.StepColor2
import app.routine.StepSound2

internal class PlaybackStateUpdater(private val viewModel: RestoreRemoteViewModel) {

    suspend operator fun invoke(state: DeviceState.CombinedState) {
        val viewState = viewModel.viewStateValue
        val miniPlayerData = viewModel.viewStateValue.miniPlayerData
        // A missing sound or color state maps to null, which clears that field in the mini player.
        val sound = state.soundState?.let { StepSound2(it.soundId, it.volume).toStepSound() }
        val color = state.colorState?.let { StepColor2(it.colorId, it.intensity).toStepColor() }

        viewModel.updateViewState(viewState.copy(miniPlayerData = miniPlayerData.copy(sound = sound, color = color)))
    }
}
