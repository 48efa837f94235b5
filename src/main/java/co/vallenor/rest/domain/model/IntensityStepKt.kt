package co.vallenor.rest.domain.model

/** Returns this intensity as a plain [IntensityStep.WithoutContent], mapping if needed. */
fun IntensityStep.toPlainStep(): IntensityStep.WithoutContent = when (this) {
    is IntensityStep.WithoutContent -> this
    else -> IntensityStep.WithoutContent(id, intensity, duration, untilEnum)
}
