/*
 * Optional color intensity and sound volume steps, both null by default.
 */
package co.vallenor.rest.domain.model

data class Payload(
    val color: IntensityStep.PlainIntensityStep? = null,
    val sound: VolumeStep.PlainVolumeStep? = null
)
