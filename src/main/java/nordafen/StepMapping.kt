/*
 * Decides which step types an edit phase may hold, and converts a routine step into a ZalteLio.
 */
package nordafen

import calvalor.ZalteLio
import app.routine.Step2
import app.routine.StepType
import co.vallenor.rest.domain.model.content.EditPhaseType
import app.ui5.ImageSource2
import app.ui5.StringSource
import app.routine.ui.NonMixDurationText

fun EditPhaseType?.isStepAllowed(stepType: StepType): Boolean = when (this) {
    // A sleep phase accepts only sleep steps, and unwind or morning-routine phases accept only
    // unwind steps.
    EditPhaseType.SLEEP -> stepType == StepType.SLEEP

    EditPhaseType.PROGRAM,
    EditPhaseType.ALARM,
    EditPhaseType.FAVORITE,
    EditPhaseType.WAKE_BEACON,
    EditPhaseType.BED_BEACON,
    EditPhaseType.KID,
    EditPhaseType.CUE,
    -> true

    EditPhaseType.UNWIND,
    EditPhaseType.MORNING_ROUTINE,
    -> stepType == StepType.UNWIND

    // With no phase type, every step type is accepted.
    null -> true
}

/**
 * The title and sound image come from soundContent and the color image from colorContent.
 */
fun Step2.toRoutineModel(): ZalteLio = ZalteLio(
    stepId = id,
    name = StringSource.literal(soundContent().title),
    // Indefinite and track-end steps report 0 seconds and show the until-tap text.
    duration = StringSource.operation(NonMixDurationText(durationValue())),
    color = ImageSource2.fromSource(colorContent().imageUrl),
    sound = ImageSource2.fromSource(soundContent().imageUrl),
    stepEnabled = enabled,
)
