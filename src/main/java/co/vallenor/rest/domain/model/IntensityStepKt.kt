package co.vallenor.rest.domain.model

/** Returns this intensity as a plain [IntensityStep.PlainIntensityStep], mapping if needed. */
fun IntensityStep.toPlainStep(): IntensityStep.PlainIntensityStep = when (this) {
    is IntensityStep.PlainIntensityStep -> this
    else -> IntensityStep.PlainIntensityStep(id, intensity, duration, untilEnum)
}
