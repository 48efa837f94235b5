package co.vallenor.rest.domain.model

import co.vallenor.rest.domain.model.Preset2.PresetType
import app.routine.StepType

/**
 * Returns the [StepType] that a step for this [PresetType] should use, or null if none applies.
 */
val PresetType.stepType: StepType? get() = when (this) {
    // Only wind-down and sound presets get a step type; color presets get null.
    PresetType.WIND_DOWN -> StepType.UNWIND
    PresetType.SOUND     -> StepType.SLEEP
    else                 -> null
}
