package co.vallenor.rest.domain.model

import common.toDuration
import app.routine.DurationType
import co.vallenor.rest.domain.model.Routine
import app.routine.Step2
import app.routine.StepColor2
import app.routine.StepSound2
import app.routine.StepType
import util.toDurationValue
import util.toRoutineId

/**
 * The result is always enabled, temporary and prebuilt (1); a null name or MAC address becomes an
 * empty string.
 */
fun Routine2.WithContent.toSessionRoutine(): Routine =
    Routine(
        id = id.toRoutineId(),
        name = name ?: "",
        isEnabled = true,
        isTemp = true,
        steps = toStepList(),
        isPrebuilt = 1,
        macAddress = macAddress ?: "",
    )

/**
 * An existing plain routine is returned as-is; otherwise each step is stripped of content.
 */
fun Routine2.toPlainRoutine(): Routine2.WithoutContent = when (this) {
    is Routine2.WithoutContent -> this
    else -> Routine2.WithoutContent(
        id,
        name,
        steps.map { it.toWithoutContent() },
        macAddress
    )
}

private fun Routine2.WithContent.toStepList() = steps.map { step ->
    val sound = step.sound
    // A null end condition counts as indefinite.
    val until = sound.untilEnum ?: DurationType.INDEFINITE
    // The step's duration comes only from the sound part; the color part's duration and end
    // condition are not used.
    val duration = toDuration(until, sound.duration.toDurationValue())
    Step2(
        name = step.name,
        isEnabled = step.isEnabled,
        colorData = StepColor2(
            contentId = step.color.contentItem,
            intensity = step.color.intensity,
            red = null,
            green = null,
            blue = null
        ),
        soundData = StepSound2(
            contentId = sound.contentItem,
            volume = sound.volume
        ),
        duration = duration,
        type = step.type ?: StepType.UNWIND
    )
}
