/*
 * Maps volume steps to and from the restore sound API. No content item is sent, and reading back
 * always gives a plain step with until restored from its string.
 */
package api.mapping

import app.routine.DurationType
import app.routine.StepSound2
import co.vallenor.rest.data.api.model.RestoreSoundApi
import co.vallenor.rest.domain.model.VolumeStep

fun VolumeStep.toRestoreSoundApi() = RestoreSoundApi(
    id = id,
    volume = volume,
    duration = duration,
    until = untilEnum?.value
)

fun RestoreSoundApi.toSoundDomain() =
    VolumeStep.PlainVolumeStep(
        id = id,
        volume = volume,
        duration = duration,
        untilEnum = until?.let(DurationType::fromValue)
    )


/**
 * Pairs the content step's item with its volume.
 */
fun VolumeStep.ContentVolumeStep.toSoundSetting() = StepSound2(contentItem, volume)
