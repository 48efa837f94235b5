package co.vallenor.rest.domain.model

import app.common.toDuration
import app.routine.DurationType
import app.routine.Step2
import app.routine.StepColor2
import app.routine.StepSound2
import app.routine.StepType
import app.routine.Routine2 as SessionRoutine

/**
 * The routine a device is running, as the app.routine model the playing state reads. The result is
 * always enabled and active, shown first (display order 0); a null id becomes 0 and a null name or
 * MAC address an empty string.
 */
fun Routine2.WithContent.toSessionRoutine(): SessionRoutine =
    SessionRoutine(
        id = id ?: 0,
        name = name ?: "",
        active = true,
        enabled = true,
        steps = toStepList(),
        displayOrder = 0,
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
    val duration = toDuration(until, sound.duration ?: 0)
    Step2(
        name = step.name,
        enabled = step.enabled,
        colorWithContent = StepColor2(
            content = step.color.contentItem,
            intensity = step.color.intensity,
        ),
        soundWithContent = StepSound2(
            content = sound.contentItem,
            volume = sound.volume
        ),
        duration = duration,
        stepType = step.typeEnum ?: StepType.UNWIND
    )
}
