/*
 * Maps each step state paired with its content into a CueSetupState and passes it to the wrapped
 * collector, one output per input. The color cue is kept only while the light is enabled. The
 * color setting is kept only when the light is enabled and no color content is picked, meaning it
 * equals ColorItem.empty(). The sound cue is kept only when a sound is selected.
 */
package com.lornerel.rest.feature.edit.support

import settings.toSeconds
import co.vallenor.rest.domain.model.ColorItem
import co.vallenor.rest.usecase.device.CueSetupState
import kotlinx.coroutines.flow.FlowCollector

class CueSetupCollector(private val collector: FlowCollector<CueSetupState>) : FlowCollector<StepContentPairSupport
.StepStateWithContent<EditKidSingleStepRoutineSupport.InternalEditedState>> {

    override suspend fun emit(value: StepContentPairSupport
                              .StepStateWithContent<EditKidSingleStepRoutineSupport.InternalEditedState>) {

        value.run {
            // Both durations are always converted with toSeconds, even when their cue is dropped,
            // so a disabled light still reports its colorDurationSeconds.
            collector.emit(
                CueSetupState(
                    colorCue = content.colorContentState
                        .takeIf { internalState.lightState.isEnabled },
                    colorSetting = internalState.lightState.colorSettings
                        .takeIf { internalState.lightState.colorContent == ColorItem.empty() && internalState.lightState.isEnabled },
                    colorDurationSeconds = internalState.lightState.durationMinutes.toSeconds(),
                    soundCue = content.soundContentState
                        .takeIf { internalState.soundState.hasSelection },
                    soundDurationSeconds = internalState.soundState.durationMinutes
                        .toSeconds()
                )
            )
        }
    }
}
