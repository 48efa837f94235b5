package com.lornerel.rest.feature.edit.support.kid

import co.vallenor.rest.domain.model.toColorContent
import co.vallenor.rest.domain.model.toSoundContent
import co.vallenor.rest.usecase.device.CueSetupState
import com.lornerel.rest.feature.edit.support.componentSupport.ColorSelectionInfo
import com.lornerel.rest.feature.edit.support.componentSupport.mapColorDescriptor
import logging.AppLogger

/**
 * Resolves the [CueSetupState] that drives the kid-routine preview from the step at [stepIndex],
 * falling back to the first step when the index is out of range. Honors the per-step
 * "Keep Playing Color/Sound" overrides: when a channel is kept, its content and settings are left out.
 */
fun List<StepContentPair>?.previewingContent(stepIndex: Int): CueSetupState {
    // A null or empty list leaves stepPair null; an out-of-range index on a non-empty list falls
    // back to step 0.
    val stepPair = if (this == null) {
        null
    } else if (stepIndex in indices) {
        this[stepIndex]
    } else {
        firstOrNull()
    }

    stepPair?.let {
        val sound = stepPair.settings().keepPlayingSoundEnabled
        val color = stepPair.settings().keepPlayingColorEnabled
        // Custom color settings are sent only when color is not kept; other selection kinds leave
        // color and colorSettings null.
        val colorSelect = if (color) null else stepPair.settings().colorSelection as? ColorSelectionInfo.Custom
        return CueSetupState(
            colorContent = stepPair.takeUnless { color }
                ?.content()?.colorContent()?.let { toColorContent(it) },
            color = colorSelect?.white,
            colorSettings = colorSelect?.let { mapColorDescriptor(it) },
            colorIntensity = stepPair.settings().colorIntensity.takeUnless { color },
            soundContent = stepPair.takeUnless { sound }
                ?.content()?.soundContent()?.let { toSoundContent(it) },
            soundIntensity = stepPair.settings().soundIntensity.takeUnless { sound },
        )
    }
    // Only reached when the list is null or empty, because every other case returns above.
    AppLogger.report(
        remoteLog = true,
        properties = mapOf(
            "steps" to this.toString(),
            "index" to stepIndex
        )
    ) { "StopPreviewContent should never be null unless the steps are empty..." }

    // Empty cue, so nothing plays in the preview.
    return CueSetupState(colorContent = null, soundContent = null, soundIntensity = null)
}
