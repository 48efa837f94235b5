/*
 * Plain steps return unchanged; other VolumeStep kinds are rebuilt as PlainVolumeStep from id,
 * volume, duration and untilEnum.
 */
package co.vallenor.rest.domain.model

fun VolumeStep.toSound(): VolumeStep.PlainVolumeStep = when(this) {
    is VolumeStep.PlainVolumeStep -> this
    else -> VolumeStep.PlainVolumeStep(id, volume, duration, untilEnum)
}
