package com.lornerel.rest.feature.edit.support

import com.lornerel.rest.feature.remote.viewModel.EditCueSupport

import co.vallenor.rest.domain.model.ColorItem
import co.vallenor.rest.domain.model.SoundContent2
import co.vallenor.rest.usecase.device.CueSetupState
import kotlinx.coroutines.flow.FlowCollector
import units.toPercent

/**
 * Resolves the current edit state into a cue setup payload.
 *
 * - resolves color content when a color is selected and enabled
 * - resolves sound content when a sound is selected and enabled
 * - converts brightness and volume, falling back to defaults when there is no state
 */
internal class SpecialCueSetupCollector(
    private val downstream: FlowCollector<CueSetupState>,
    private val support: EditCueSupport,
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        // A null state is allowed: both contents stay null and brightness and volume take their
        // defaults.
        val state = value as EditCueSupport.InternalEditedCueState?
        val colorContent =
            state
                ?.colorSelection
                ?.colorId
                ?.takeIf { state.colorEnabled }
                ?.let { support.fetchSuperContent.fetchContent(it, ColorItem::class) }
        // A disabled sound skips the fetch entirely, as color does; the fetches run one after the
        // other, color first.
        val soundContent =
            state
                ?.soundId
                ?.takeIf { state.soundEnabled }
                ?.let { support.fetchSuperContent.fetchContent(it, SoundContent2::class) }
        // Motion, text cue and sparkle are always null; 0.5F brightness and 0.35F volume are used
        // when there is no state.
        downstream.emit(
            CueSetupState(
                colorContent = colorContent,
                motionType = null,
                textCue = null,
                brightness = toPercent(state?.brightness ?: 0.5F),
                soundContent = soundContent,
                volume = toPercent(state?.volume ?: 0.35F),
                fragSparkleEnabled = null,
            ),
        )
    }
}
